/*
 * Contract for a registration host: its fragments store each entered field, switch language,
 * restrict swiping, advance by step number, show messages, and read back the collected
 * RegisterRequest.
 */
package com.calvemex.njoud;

import com.calvemex.njoud.core.base.BaseFragment;
import com.calvemex.njoud.models.request.RegisterRequest;

public interface RegisterInteractionListener extends BaseFragment.BaseFragmentInteractionListener {
    void setEmail(String email);
    void setCountryCode(String code);
    void setPhoneNumber(String phoneNumber);
    void setUserName(String userName);
    void setDOB(String d, String m, String y);
    void setGender(String gender);
    void setPassword(String password);
    void changeLanguage();
    void restrictSwipe();
    void onNextClicked(int step);
    void showMessage(String message);
    void showmessageDialog(String message);
    RegisterRequest getRegisterRequest();
}
