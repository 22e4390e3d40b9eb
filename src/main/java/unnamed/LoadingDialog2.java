/*
 * Loading dialog whose layout is set in onCreate, which runs on the first show. The one-argument
 * constructor applies the loading theme.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.iflytek.recinbox.R;

public class LoadingDialog2 extends Dialog {

    private Context context;

    public LoadingDialog2(Context context) {
        this(context, R.style.feedback_dialog_loading_image);
        this.context = context;
    }

    public LoadingDialog2(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_dialog_loading);
    }

}
