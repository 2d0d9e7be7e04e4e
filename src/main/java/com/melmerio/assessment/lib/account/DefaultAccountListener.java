package com.melmerio.assessment.lib.account;

/**
 * 默认的账号Listener
 */
class DefaultAccountListener implements AccountManager.AccountListener {

}
