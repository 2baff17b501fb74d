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

    public SaveManager()
    {
        values = new HashMap();
    }

    private static String buildKey(Object obj, String s, String s1)
    {
        if(!MathUtils.isEmpty(s1))
        {
            StringBuilder stringbuilder = new StringBuilder(String.valueOf(s1));
            stringbuilder.append("_");
            stringbuilder.append(obj.getClass().getName());
            stringbuilder.append("_");
            stringbuilder.append(s);
            return stringbuilder.toString();
        } else
        {
            StringBuilder stringbuilder1 = new StringBuilder(String.valueOf(obj.getClass().getName()));
            stringbuilder1.append("_");
            stringbuilder1.append(s);
            return stringbuilder1.toString();
        }
    }

    private void collectFields(Object obj)
    {
        Field afield[] = obj.getClass().getDeclaredFields();
        for(int i = 0; i < afield.length; i++)
        {
            try
            {
                String s = afield[i].getName();
                if(s.equalsIgnoreCase("valueMap"))
                    continue;
                Class class1 = afield[i].getType();
                int j = afield[i].getModifiers();
                if(Modifier.isFinal(j))
                    continue;
                if(Modifier.isPrivate(j))
                    continue;
                Object obj1 = afield[i].get(obj);
                values.put(buildKey(obj, s, ""), obj1);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

    }

    public static void saveGame(Object obj, String s)
    {
        OutputStream outputstream = null;
        ObjectOutputStream objectoutputstream = null;
        try
        {
            LogUtil.logDebug("saveGame ");
            outputstream = org.loon.framework.android.game.b.f.h().getApplicationContext().openFileOutput(s, 0);
            objectoutputstream = new ObjectOutputStream(outputstream);
            SaveManager savemanager = new SaveManager();
            savemanager.collectFields(obj);
            objectoutputstream.writeObject(savemanager);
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

    private static boolean fileExists(Context context, String s)
    {
        boolean flag;
        try
        {
            File file = context.getFileStreamPath(s);
            StringBuilder stringbuilder = new StringBuilder(String.valueOf(file.getAbsolutePath()));
            stringbuilder.append(",");
            stringbuilder.append(file.exists());
            LogUtil.logDebug(stringbuilder.toString());
            flag = file.exists();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            return false;
        }
        return flag;
    }

    private void restoreFields(Object obj)
    {
        Field afield[] = obj.getClass().getDeclaredFields();
        for(int i = 0; i < afield.length; i++)
        {
            try
            {
                String s = afield[i].getName();
                if(s.equalsIgnoreCase("valueMap"))
                    continue;
                Class class1 = afield[i].getType();
                int j = afield[i].getModifiers();
                if(Modifier.isFinal(j))
                    continue;
                if(Modifier.isPrivate(j))
                    continue;
                Object obj1 = values.get(buildKey(obj, s, ""));
                if(obj1 != null)
                    afield[i].set(obj, obj1);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
        }

    }

    public static void loadGame(Object obj, String s)
    {
        InputStream inputstream = null;
        Context context = org.loon.framework.android.game.b.f.h().getApplicationContext();
        if(fileExists(context, s))
        {
            ObjectInputStream objectinputstream = null;
            try
            {
                LogUtil.logDebug("LoadData ");
                inputstream = context.openFileInput(s);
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
        values = (HashMap)objectinput.readObject();
    }

    public final void writeExternal(ObjectOutput objectoutput)
        throws IOException
    {
        objectoutput.writeObject(values);
    }

    public HashMap values;
}
