/*
 * A FileProvider subclass with no added code, giving the module its own provider class.
 */
package com.qihoo360.accounts.userinfo.settings;

import androidx.core.content.FileProvider;

public class QucProvider extends FileProvider {
}
