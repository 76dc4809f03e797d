/*
 * Declares a language-package class that has no fields or methods.
 */
package com.pririvo.language;

public class AppLanguagePresenter {

}
