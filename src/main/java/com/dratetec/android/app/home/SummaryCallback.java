/*
 * Applies the server's carousel summary to NextBusPage. On a "true" result it clears the page's
 * four carousel lists and the previously cached image records. It then refills imageUrls and
 * imageIds from summaryList, handing each picture with its id to the file cache, or falls back to
 * a single default banner. Finally it reinitialises the image loader and rebuilds the carousel. A
 * failed result shows the server's message, an empty body is ignored, and a parse error is only
 * printed.
 */
package com.dratetec.android.app.home;

import android.util.Log;
import android.widget.Toast;

import com.dratetec.android.MyApplication;
import com.dratetec.android.R;
import com.dratetec.android.image.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SummaryCallback implements ResultCallback {

    final NextBusPage page;

    SummaryCallback(NextBusPage page) {
        this.page = page;
    }
    
    @Override
    public void onResult(int state, String result) {

        // An empty response body leaves the current banners untouched.
        if (!result.equals("")) {
            
            Log.i("bbb", "实时公交数据:" + result);
            
            JSONObject item;

            try {
                item = new JSONObject(result);
                if (item.optString("result").equals("true")) {
                    // initCarousel appends to these lists, so without clearing them the old
                    // banners would stay and the new ones would be added after them.
                    page.imageIds.clear();
                    page.imageUrls.clear();
                    page.bannerItems.clear();
                    page.pageViews.clear();

                    // 清空缓存
                    page.localCache.scanDirectory(page.localCache.getIconDir());
                    // Removes the stored image-path rows of the previous list before the new
                    // pictures are downloaded.
                    MyApplication.getInstance().getDbHelper().deleteAllImagePathNexts();

                    JSONObject retData = item.optJSONObject("retData");

                    JSONArray summarys = retData.optJSONArray("summaryList");

                    if (summarys != null && summarys.length() != 0) {
                        Log.i("bbb","if");    
                        for (int i = 0; i < summarys.length(); i++) {
                            JSONObject summary = summarys.optJSONObject(i);
                            String imgurl = summary
                                    .optString("picPath");
                            page.imageUrls.add(imgurl);
                            String id = summary.optString("id");
                            page.imageIds.add(id);
                            // The carousel uses the remote picture URL right away, and the
                            // download only fills the local cache under the banner's id.
                            page.localCache.downloadNicon(imgurl, id);
                        }
                    } else {
                        // An empty list gives one default banner with an empty id, the same
                        // fallback the page's constructor uses.
                        Log.i("bbb","else");                           
                        page.imageUrls
                                .add("drawable://" + R.drawable.default_banner);
                        page.imageIds.add("");
                    }

                    // At least one URL is always present here, because both branches above add
                    // one.
                    if (page.imageUrls != null && page.imageUrls.size() != 0) {

                        page.initImageLoader();
                        page.initCarousel();
                    }

                } else {
                    // When rltMsg is missing, optString gives "" and the toast shows nothing.
                    String msg = item.optString("rltMsg"); // 错误信息
                    Toast.makeText(page.context,
                            msg, Toast.LENGTH_SHORT)
                            .show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
