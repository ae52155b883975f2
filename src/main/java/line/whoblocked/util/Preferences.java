/*
 * Keeps a few integer settings in the app's default SharedPreferences, reached through a single
 * lazily created instance: four stored contact positions and a contact count. Each key is read
 * from a string resource, so renaming a resource changes which stored value is read. Every getter
 * returns -1 when its key has never been written, and every setter commits before returning.
 */
package line.whoblocked.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import line.whoblocked.LineBlockerApplication;
import line.whoblocked.R;

public class Preferences {

    protected Context context;

    protected SharedPreferences sharedPreferences;

    /**
     * Created by the first getInstance call and then shared by every caller in the process.
     */
    protected static Preferences instancia;

    /**
     * Clase que expone los métodos necesarios para modificar y obtener datos de las preferencias de la aplicación.
     *
     */
    protected Preferences () {
        // Needs the application object to exist already; holding the application context keeps the
        // instance usable after any activity has finished.
        this.context = LineBlockerApplication.getInstance().getApplicationContext();
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    /**
     * Método que devuelve el objeto Preferences en uso, si no lo hubiera devuelve uno creado al momento.
     *
     * @return Preferences Preferencias en uso.
     */
    public static Preferences getInstance () {
        if (instancia == null) {
            instancia = new Preferences();
        }

        return instancia;
    }

    public int getFirstContact() {
        // -1 stands for "never stored"; the list task reads only the slots that the stored count
        // says were filled.
        return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_first_contact), -1);
    }

    public void setFirstContact(int number) {
        // commit() writes synchronously on the calling thread; the list task calls these setters
        // from its background thread.
        sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_first_contact), number).commit();
    }

    public int getSecondContact() {
        return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_second_contact), -1);
    }

    public void setSecondContact(int number) {
        sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_second_contact), number).commit();
    }


    public int getThirdContact() {
        return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_third_contact), -1);
    }

    public void setThirdContact(int number) {
        sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_third_contact), number).commit();
    }


    public int getFourthContact() {
        return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_fourth_contact), -1);
    }

    public void setFourthContact(int number) {
        sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_fourth_contact), number).commit();
    }


    public int getNumberContact() {
        // -1 here is what tells the list task that no contacts have been picked yet and a fresh
        // random pick is needed.
        return sharedPreferences.getInt(context.getResources().getString(R.string.preferences_number_contacts), -1);
    }

    public void setNumberContact(int number) {
        // The list task writes this after each stored slot, so the count matches the number of
        // filled slots.
        sharedPreferences.edit().putInt(context.getResources().getString(R.string.preferences_number_contacts), number).commit();
    }
}
