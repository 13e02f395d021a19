// Stand-in for the Vitamio video view used with MediaController_video: the same stream reading
// as VideoView; it decodes and draws nothing.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;

public class YouKuVideoView extends VideoView {

	public YouKuVideoView(Context context) {
		super(context);
	}

	public YouKuVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMediaController(MediaController_video controller) {
		// Nothing is drawn, so the controller is not shown.
	}
}
