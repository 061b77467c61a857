package com.melnodex.xgplayer.bean;

/**
 * Details of an online video, as DataHelper.getVideoDetailsBeans reads them; no field is used yet.
 */
public class MediaDetailsBean {
}
