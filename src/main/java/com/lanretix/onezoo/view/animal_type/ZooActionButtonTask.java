/*
 * Waits off the main thread for the presenter's stamp rally and voice guide checks, then hands
 * both flags back to the presenter in onPostExecute.
 */
package com.lanretix.onezoo.view.animal_type;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

class ZooActionButtonTask extends AsyncTask<Void, Void, Boolean> {
    private final Future<Boolean> futureStampRally;
    private final Future<Boolean> futureVoiceGuide;
    private final WeakReference<AnimalTypePresenter> presenterRef;
    private boolean enableStampRally = false;
    private boolean enableVoiceGuide = false;

    ZooActionButtonTask(AnimalTypePresenter presenter) {
        // A weak reference, so a pending task does not keep the presenter alive; if the presenter
        // is gone, no result is delivered.
        presenterRef = new WeakReference<>(presenter);
        // Both lookups are submitted here and run in parallel before execute is called;
        // doInBackground only waits for them.
        futureStampRally = presenter.getStampRallyInfoTask();
        futureVoiceGuide = presenter.getVoiceGuideInfoTask();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        AnimalTypePresenter presenter = presenterRef.get();
        if (presenter == null) {
            return false;
        }
        try {
            // Waits for the stamp check and then the voice guide check, so the total wait is the
            // longer of the two.
            enableStampRally = futureStampRally.get();
            enableVoiceGuide = futureVoiceGuide.get();
            return true;
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // On any failure the presenter is not called, so the view's loadComplete is not reached by
        // this path.
        if (!result) {
            return;
        }
        AnimalTypePresenter presenter = presenterRef.get();
        if (presenter == null) {
            return;
        }
        presenter.loadCompleteZooActionButtonTask(enableStampRally, enableVoiceGuide);
    }
}
