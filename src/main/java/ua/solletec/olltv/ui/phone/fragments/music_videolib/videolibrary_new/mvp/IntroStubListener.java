/*
 * Callback interface with one method, showIntroPlayerStub, that receives a Runnable.
 */
package ua.solletec.olltv.ui.phone.fragments.music_videolib.videolibrary_new.mvp;

public interface IntroStubListener {

    void showIntroPlayerStub(Runnable r);
}
