/*
 * Supplies one guide layer for the mask. createView inflates the layer_frends layout and sends
 * clicks on its iv_close view to the optional close listener. GuideViewHelper copies the fixed
 * gravity and margin getters into the view's MaskView layout params.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.recinbox.R;

public class FriendsGuideLayer implements GuideComponent{

    FriendsCloseListener closeListener;

    @Override
    public View createView(LayoutInflater inflater) {
        // The layout is inflated with a null parent, so the params on its root are dropped;
        // GuideViewHelper sets fresh WRAP_CONTENT params afterwards.
        RelativeLayout layer = (RelativeLayout) inflater.inflate(R.layout.layer_frends, null);
        layer.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        return layer;
    }

    public void setCloseListener(FriendsCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public int getGravity() {
        return 4;
    }

    @Override
    public int getMarginTop() {
        return 48;
    }

    @Override
    public int getMarginLeft() {
        return 0;
    }

    @Override
    public int getMarginBottom() {
        return 10;
    }


    public interface FriendsCloseListener {
        void onClose();
    }

}
