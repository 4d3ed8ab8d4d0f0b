package com.lanretix.android.ast.ASTaCore.interfaces;

/** ID attributes: onSuccess gives the alternative name, onEmailList the addresses to choose from. */
public interface IDAttributeCallback extends GenericCallback<String> {
    void onEmailList(String[] emailList);
}
