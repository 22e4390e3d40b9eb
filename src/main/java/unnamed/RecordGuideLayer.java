/*
 * Supplies a guide layer for the mask in the same way as the friends layer. createView inflates
 * layer_record and sends iv_close clicks to the optional RecordCloseListener. GuideViewHelper
 * turns the constant gravity and margins into the view's MaskView layout params.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.recinbox.R;

public class RecordGuideLayer implements GuideComponent{

    RecordCloseListener closeListener;

    @Override
    public View createView(LayoutInflater inflater) {
        LinearLayout layer = (LinearLayout) inflater.inflate(R.layout.layer_record, null);
        layer.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setCloseListener may be called after
                // createView and still take effect.
                if(closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        return layer;
    }

    public void setCloseListener(RecordCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public int getGravity() {
        return 2;
    }

    @Override
    public int getMarginTop() {
        return 32;
    }

    @Override
    public int getMarginLeft() {
        return 0;
    }

    @Override
    public int getMarginBottom() {
        return 100;
    }

    public interface RecordCloseListener {
        void onClose();
    }

}
