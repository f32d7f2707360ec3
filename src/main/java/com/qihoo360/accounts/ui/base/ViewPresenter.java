package com.qihoo360.accounts.ui.base;

import com.qihoo360.accounts.ui.base.p.AbsBasePresenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The presenters that AppViewActivity creates and binds to a ViewFragment page.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ViewPresenter {
    /**
     * The activity reads this by reflection when the page is built, which needs RUNTIME retention;
     * it is placed on the page class.
     */
    Class<? extends AbsBasePresenter>[] value();
}
