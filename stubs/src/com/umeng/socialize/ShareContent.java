// Stand-in for Umeng share com.umeng.socialize.ShareContent (content for one platform).
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
	public String mText;
	public String mTitle;
	public String mTargetUrl;
	public UMImage mMedia;
}
