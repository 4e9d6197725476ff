/*
 * Declares the setup steps each activity implements, from init to processor.
 */
package io.alvarix.app.ui.activity;

interface InterfaceActivity
{
    void init();

    void readIntent();

    boolean isValidActivity();

    void loadFromStorage();

    void findView();

    void configData();

    void configView();

    void updateUI();

    void setListener();

    void processor();
}
