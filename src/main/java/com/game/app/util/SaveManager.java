/*
 * Saves and restores an object's fields through Java serialization in an app-private file.
 * saveGame copies each non-private, non-final field declared by the object's own class into the
 * values map, keyed by class and field name. writeExternal then writes only that map. loadGame
 * reads the map back through readExternal and sets each field whose stored value is non-null.
 * Inherited fields are not covered, and the target object must have the same runtime class as the
 * saved one, since the class name is part of every key.
 */
package com.game.app.util;

import android.content.Context;

import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public final class SaveManager
    implements Externalizable
{

    /**
     * Externalizable requires this public no-argument constructor; ObjectInputStream calls it
     * before readExternal.
     */
    public SaveManager()
    {
        values = new HashMap();
    }

    /**
     * Example: for a field score of class com.x.Player, prefix "save" gives
     * "save_com.x.Player_score" and an empty prefix gives "com.x.Player_score". Both callers pass
     * an empty prefix.
     */
    private static String buildKey(Object obj, String fieldName, String prefix)
    {
        if(!MathUtils.isEmpty(prefix))
        {
            StringBuilder builder = new StringBuilder(String.valueOf(prefix));
            builder.append("_");
            builder.append(obj.getClass().getName());
            builder.append("_");
            builder.append(fieldName);
            return builder.toString();
        } else
        {
            StringBuilder builder = new StringBuilder(String.valueOf(obj.getClass().getName()));
            builder.append("_");
            builder.append(fieldName);
            return builder.toString();
        }
    }

    private void collectFields(Object obj)
    {
        Field fields[] = obj.getClass().getDeclaredFields();
        for(int i = 0; i < fields.length; i++)
        {
            try
            {
                String name = fields[i].getName();
                // Any field named valueMap, in any letter case, is left out.
                if(name.equalsIgnoreCase("valueMap"))
                    continue;
                int modifiers = fields[i].getModifiers();
                // Static fields are not filtered, so non-final statics are saved too. If
                // SaveManager may not access a field by reflection, Field.get throws; the error is
                // printed and only that field is skipped.
                if(Modifier.isFinal(modifiers))
                    continue;
                if(Modifier.isPrivate(modifiers))
                    continue;
                Object value = fields[i].get(obj);
                values.put(buildKey(obj, name, ""), value);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

    }

    public static void saveGame(Object obj, String fileName)
    {
        OutputStream outputstream = null;
        ObjectOutputStream objectoutputstream = null;
        try
        {
            LogUtil.logDebug("saveGame ");
            // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app and replaces any
            // earlier file with that name.
            outputstream = org.loon.framework.android.game.b.f.h().getApplicationContext().openFileOutput(fileName, 0);
            objectoutputstream = new ObjectOutputStream(outputstream);
            SaveManager savemanager = new SaveManager();
            savemanager.collectFields(obj);
            // Every stored value must be serializable; otherwise writeObject throws and the error
            // is printed.
            objectoutputstream.writeObject(savemanager);
            // The map is emptied once it has been written.
            savemanager.values.clear();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                objectoutputstream.close();
                outputstream.close();
            }
            catch(Exception exception1)
            {
                exception1.printStackTrace();
            }
        }
    }

    /**
     * Logs the absolute path and whether the file exists; any failure counts as absent.
     */
    private static boolean fileExists(Context context, String fileName)
    {
        boolean exists;
        try
        {
            File file = context.getFileStreamPath(fileName);
            StringBuilder stringbuilder = new StringBuilder(String.valueOf(file.getAbsolutePath()));
            stringbuilder.append(",");
            stringbuilder.append(file.exists());
            LogUtil.logDebug(stringbuilder.toString());
            exists = file.exists();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return false;
        }
        return exists;
    }

    private void restoreFields(Object obj)
    {
        Field fields[] = obj.getClass().getDeclaredFields();
        for(int i = 0; i < fields.length; i++)
        {
            try
            {
                String name = fields[i].getName();
                if(name.equalsIgnoreCase("valueMap"))
                    continue;
                int modifiers = fields[i].getModifiers();
                if(Modifier.isFinal(modifiers))
                    continue;
                if(Modifier.isPrivate(modifiers))
                    continue;
                Object value = values.get(buildKey(obj, name, ""));
                // A missing key or a null stored value leaves the field's current value as it is.
                if(value != null)
                    fields[i].set(obj, value);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

    }

    public static void loadGame(Object obj, String fileName)
    {
        InputStream inputstream = null;
        Context context = org.loon.framework.android.game.b.f.h().getApplicationContext();
        // Without a saved file, the object is left unchanged.
        if(fileExists(context, fileName))
        {
            ObjectInputStream objectinputstream = null;
            try
            {
                LogUtil.logDebug("LoadData ");
                inputstream = context.openFileInput(fileName);
                objectinputstream = new ObjectInputStream(inputstream);
                SaveManager savemanager = (SaveManager)objectinputstream.readObject();
                if(savemanager != null)
                    savemanager.restoreFields(obj);
                savemanager.values.clear();
            }
            catch(FileNotFoundException filenotfoundexception)
            {
                LogUtil.logDebug((new StringBuilder("File not found!")).append(filenotfoundexception.toString()).toString());
            }
            catch(Exception exception1)
            {
                LogUtil.logDebug((new StringBuilder("Load file error!")).append(exception1.toString()).toString());
                exception1.printStackTrace();
            }
            finally
            {
                try
                {
                    if(objectinputstream != null)
                        objectinputstream.close();
                    if(inputstream != null)
                        inputstream.close();
                }
                catch(Exception exception)
                {
                    exception.printStackTrace();
                }
            }
        }
    }

    public final void readExternal(ObjectInput objectinput)
        throws IOException, ClassNotFoundException
    {
        // Replaces the map with the one that writeExternal wrote.
        values = (HashMap)objectinput.readObject();
    }

    public final void writeExternal(ObjectOutput objectoutput)
        throws IOException
    {
        objectoutput.writeObject(values);
    }

    /**
     * Maps each key from buildKey to the field value saved under it.
     */
    public HashMap values;
}
