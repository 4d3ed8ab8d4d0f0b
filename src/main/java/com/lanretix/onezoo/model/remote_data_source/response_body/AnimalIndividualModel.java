/*
 * Wraps a list of annotation entries. With no @SerializedName, Gson matches the JSON key
 * "annotations" to the field name exactly.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import java.util.List;

public class AnimalIndividualModel {
    private List<AnimalIndividualAnnotaitonModel> annotations;

    public List<AnimalIndividualAnnotaitonModel> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(List<AnimalIndividualAnnotaitonModel> annotations) {
        this.annotations = annotations;
    }
}
