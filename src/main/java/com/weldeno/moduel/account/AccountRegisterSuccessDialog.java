/*
 * Shows the new game account after registration. The into-game button only dismisses the dialog.
 * The back action is overridden to do nothing, so the player leaves through that button.
 */
package com.weldeno.moduel.account;

import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.moduel.login.IDialogAction;

public class AccountRegisterSuccessDialog extends BaseDialog implements View.OnClickListener {

    private TextView intoGameTv;
    private TextView gameAccountTv;
    private String gameAccount;

    public AccountRegisterSuccessDialog(IDialogAction iDialogAction,String gameAccount){
        super(iDialogAction.getActivity(), "ch_account_register_success_dialog");
        this.gameAccount = gameAccount;
    }

    @Override
    protected void initDialog() {
        intoGameTv = getView("into_game_tv");
        gameAccountTv = getView("register_success_tips");
        // The account string replaces the whole text of the tips view instead of filling in a
        // template.
        gameAccountTv.setText(gameAccount);
        intoGameTv.setOnClickListener(AccountRegisterSuccessDialog.this);

    }

    @Override
    public void onClick(View v) {
         if(v== intoGameTv){
             dismiss();
         }
    }

    @Override
    protected void handleBackAction() {
    }
}
