/*
 * Process-wide store for the latest native ads. getAD sends a request through ADControl.ShowPosAd
 * with the application context. A loaded callback replaces the stored template-view list or
 * custom-data list with the delivered list, and other events are ignored. Until a load arrives,
 * both getters return the empty lists made in the constructor.
 */
package com.melnodex.xgplayer.utils;

import com.melnodex.xgplayer.activity.mApplication;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.ArrayList;
import java.util.List;

public class GDTManager {

    private List<NativeExpressADView> modelADList;
    private List<NativeMediaADData> customADList;

    private GDTManager(){
        modelADList = new ArrayList<>();
        customADList = new ArrayList<>();
    }

    public static GDTManager getInstance(){
        return SingletonHolder.instance;
    }

    public void getAD(){
        ADControl.ShowPosAd(mApplication.getContext(), new AdPosListener() {
            @Override
            public void onCustomADLoaded(List<NativeMediaADData> list) {
                setCustomADList(list);
            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeMediaADData) {

            }

            @Override
            public void onModelADLoaded(List<NativeExpressADView> list) {
                setModelADList(list);
            }

            @Override
            public void onModelADClosed(NativeExpressADView nativeExpressADView) {

            }

            // A failure leaves whatever lists were stored before.
            @Override
            public void onAdFailed(String s) {

            }

            @Override
            public void onAdPresent(String s) {

            }
        });
    }

    public List<NativeExpressADView> getModelADList() {
        return modelADList;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getModelADList.
     */
    public void setModelADList(List<NativeExpressADView> modelADList) {
        this.modelADList = modelADList;
    }

    public List<NativeMediaADData> getCustomADList() {
        return customADList;
    }

    /**
     * Same reference semantics as setModelADList; a null argument would replace the empty default.
     */
    public void setCustomADList(List<NativeMediaADData> customADList) {
        this.customADList = customADList;
    }

    /**
     * Holder idiom: class loading creates the single instance on the first getInstance call, and
     * the JVM makes that thread-safe.
     */
    private static class SingletonHolder{
        private static final GDTManager instance = new GDTManager();
    }
}
