/*
 * Runs the animal individual recognition request through the repository and routes the outcome to
 * the view. With a start time, the call serves only to measure elapsed time. Success and failure
 * alike then pass the seconds since that start to ZooScopeSettingsManager and hand the matching
 * settings to the view. Without a start time, the annotations decide between showApplicable and
 * noApplicable, and a failure goes to onFailure.
 */
package com.lanretix.onezoo.view.zoo.scope;

import com.lanretix.onezoo.model.IOneZooScopeRepository;
import com.lanretix.onezoo.model.local_data_source.ZooScopeSettingsManager;
import com.lanretix.onezoo.model.remote_data_source.requestbody.AnimalIndividualRequest;
import com.lanretix.onezoo.model.remote_data_source.response_body.AnimalIndividualAnnotaitonModel;

import java.util.List;

class OneZooScopePresenter{
    private final OneZooScopeView<List<AnimalIndividualAnnotaitonModel>> view;
    private final IOneZooScopeRepository repository;
    /**
     * A float divisor keeps the fraction: 2500 ms elapsed gives 2.5 seconds rather than 2.
     */
    private static final float CONVERT_MILLIS_TO_SEC = 1000.0f;

    OneZooScopePresenter(OneZooScopeView<List<AnimalIndividualAnnotaitonModel>> view, IOneZooScopeRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * 動物個体識別
     */
    void getAnimalIndividual(AnimalIndividualRequest request, Long startFromExec) {
        repository.getAnimalIndividual(request, (result) -> {
            // startFromExec is subtracted from System.currentTimeMillis, so it must come from the
            // same millisecond clock; the response body is ignored on this path.
            if(startFromExec != null) {
                float secondsFromExec = (System.currentTimeMillis() - startFromExec) / CONVERT_MILLIS_TO_SEC;
                ZooScopeSettingsManager instance = ZooScopeSettingsManager.getInstance();

                this.view.setZooScopeSettings(instance.findZooScopeSettings(secondsFromExec));
            } else {
                // A null list and an empty list both count as no match.
                if (result.getAnnotations() != null && result.getAnnotations().size() > 0) {
                    view.showApplicable(result.getAnnotations());
                } else {
                    view.noApplicable();
                }
            }
        }, (errorType) -> {
            if(startFromExec != null) {
                //処理終了時間を計算し、1秒単位に変換する
                float secondsFromExec = (System.currentTimeMillis() - startFromExec) / CONVERT_MILLIS_TO_SEC;
                ZooScopeSettingsManager instance = ZooScopeSettingsManager.getInstance();
                this.view.setZooScopeSettings(instance.findZooScopeSettings(secondsFromExec));
            } else {
                this.view.onFailure(errorType);
            }
        });
    }
}
