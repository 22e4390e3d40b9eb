package com.iflytek.recinbox.view.history.share;

import androidx.core.content.FileProvider;

/**
 * FileProvider under the authority &lt;package&gt;.shareAviFileProvider, which
 * ShareChosePlatformActivity names for the files it sends; its own class, because two providers
 * cannot be declared under one name.
 */
public class ShareAviFileProvider extends FileProvider {
}
