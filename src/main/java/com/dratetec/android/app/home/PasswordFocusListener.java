/*
 * Checks the registration password when its field loses focus, using the same rules as
 * RegisterFragment.submitRegister, and shows one toast for the first rule broken.
 */
package com.dratetec.android.app.home;

import android.view.View;

import com.dratetec.android.R;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final RegisterFragment owner;

    PasswordFocusListener(RegisterFragment registerFragment) {
        this.owner = registerFragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus){
            // A length outside 8 to 25, including an empty field, gives the length toast, and a
            // password that passes every check shows nothing. The phone check uses whatever the
            // phone field holds now, so with fewer than three characters there it never fires.
            if(owner.passwordEdit.getText().toString().length()>=8&&owner.passwordEdit.getText().toString().length()<=25){				//密码长度为8~25位
                if (!RegisterFragment.isValidPassword(owner.passwordEdit.getText().toString())){
                    owner.navigator.showToast(R.string.toast_input_pwdzuhe);			//密码为字母和数字组合
                }else if(owner.containsPhoneFragment(owner.passwordEdit.getText().toString(),owner.phoneEdit.getText().toString())){
                    owner.navigator.showToast(R.string.toast_input_pwdxianzhi);		//密码不能包含手机号码相邻三位
                }
            }else{																//密码长度小于8或大于25
                owner.navigator.showToast(R.string.toast_input_pwdlength);
            }
        }

    }
}
