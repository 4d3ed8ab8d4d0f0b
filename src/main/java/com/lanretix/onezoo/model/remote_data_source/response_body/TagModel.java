/*
 * A tag name with its video count, through Lombok accessors.
 */
package com.lanretix.onezoo.model.remote_data_source.response_body;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TagModel {
    private String tagName;
    private int videoCount;
}
