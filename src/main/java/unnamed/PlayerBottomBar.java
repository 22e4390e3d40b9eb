package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.iflytek.recinbox.R;

/**
 * Bottom bar of the sentence edit screen: a play/pause button for the sentence's audio and a copy
 * button. It also marks the screen dirty once the user changes the edited text.
 */
public class PlayerBottomBar implements View.OnClickListener {
    private final ImageView playButton;
    private final BottomBarListener listener;
    private final RecordHelper recordHelper;
    private final int index;

    public PlayerBottomBar(View bottom, EditText editText, BottomBarListener listener, RecordHelper recordHelper,
                           int index) {
        this.listener = listener;
        this.recordHelper = recordHelper;
        this.index = index;
        playButton = (ImageView) bottom.findViewById(R.id.recognize_edit_play);
        playButton.setOnClickListener(this);
        bottom.findViewById(R.id.recognize_edit_copy).setOnClickListener(this);
        setPlayingState(false);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                PlayerBottomBar.this.listener.setDirty(true);
            }
        });
    }

    /** Shows the pause button while playing, the play button otherwise. */
    public void setPlayingState(boolean playing) {
        playButton.setImageResource(playing ? R.drawable.selector_detail_pause : R.drawable.selector_detail_play);
        playButton.setSelected(playing);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.recognize_edit_play) {
            listener.onPlayToggle();
        } else if (v.getId() == R.id.recognize_edit_copy) {
            listener.onCopy();
        }
    }
}
