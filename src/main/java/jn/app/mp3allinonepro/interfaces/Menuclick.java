/*
 * Callback that receives the text of a tapped menu item.
 */
package jn.app.mp3allinonepro.interfaces;

public interface Menuclick {
    void clickOnmenu(String text);
}
