// Stand-in for the Vitamio video media controller: an empty frame; it draws nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaController_video extends FrameLayout {

	public MediaController_video(Context context) {
		super(context);
	}
}
