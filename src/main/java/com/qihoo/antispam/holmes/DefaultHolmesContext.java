package com.qihoo.antispam.holmes;

/** The context used until a server config has been loaded: the built-in implementation. */
public class DefaultHolmesContext extends HolmesContextImpl {
}
