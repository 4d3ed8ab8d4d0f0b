package com.lanretix.onezoo.model.remote_data_source.response_body.session;

import lombok.Getter;
import lombok.Setter;

/**
 * mode is "create" when the movie became a favourite and "delete" when it was removed.
 */
@Getter
@Setter
public class SessionFavoriteRegisterModel extends SessionBaseModel {
    private String mode;
}
