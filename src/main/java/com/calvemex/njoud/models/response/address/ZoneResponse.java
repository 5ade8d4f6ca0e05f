/*
 * Gson data holder for a zone-list reply that carries a list of ZoneModel entries, a success flag
 * and an optional AppError.
 */
package com.calvemex.njoud.models.response.address;

import com.calvemex.njoud.models.response.AppError;

import java.util.List;

public class ZoneResponse {


    /**
     * Has no annotation, so Gson binds it by field name to the JSON key zone; it is null when that
     * key is absent.
     */
    private List<ZoneModel> zone;
    private AppError apperror;
    private Boolean success = false;

    public AppError getApperror() {
        return apperror;
    }

    public void setApperror(AppError apperror) {
        this.apperror = apperror;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<ZoneModel> getZone() {
        return zone;
    }

    public void setZone(List<ZoneModel> zone) {
        this.zone = zone;
    }
}
