/*
 * Self-served banner callbacks; receipt and click pass the ADBean, failure passes nothing.
 */
package com.melnodex.xgplayer.utils;

import com.melnodex.xgplayer.download.ADBean;

public interface AdSelfBannerListener {

  public void onADReceiv(ADBean bean);

  public void onAdClick(ADBean bean);

  public void onAdFailed();
}
