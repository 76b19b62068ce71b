/*
 * Checks the new password when its field loses focus, in the same rule order as
 * ResetPasswordFragment.submitNewPassword, and shows one toast for the first rule broken and
 * nothing when all pass.
 */
package com.dratetec.android.app.home;

import android.view.View;

import com.dratetec.android.R;

class ResetPasswordFocusListener implements View.OnFocusChangeListener {
    final ResetPasswordFragment owner;

    ResetPasswordFocusListener(ResetPasswordFragment resetPasswordFragment) {
        this.owner = resetPasswordFragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(!hasFocus){
            if(owner.newPasswordEdit.getText().toString().length()>=8&&owner.newPasswordEdit.getText().toString().length()<=25){				//密码长度为8~25位
                if (!ResetPasswordFragment.isValidPassword(owner.newPasswordEdit.getText().toString())){
                    owner.navigator.showToast(R.string.toast_input_pwdzuhe);			//密码为字母和数字组合
                }else if(owner.containsPhoneFragment(owner.newPasswordEdit.getText().toString(),owner.phone)){
                    owner.navigator.showToast(R.string.toast_input_pwdxianzhi);		//密码不能包含手机号码相邻三位
                }
            }else{																//密码长度小于8或大于25
                owner.navigator.showToast(R.string.toast_input_pwdlength);
            }
        }

    }
}
