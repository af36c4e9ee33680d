/*
 * Makes a deep copy of an object graph. It writes the object through Java serialization into an
 * in-memory byte buffer, then reads a new graph back from those bytes.
 */
package com.bradetra.assessment.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * @name ObjectCloner
 * @description This class is used to make deep copy of an object
 */
public class ObjectCloner
{
    private ObjectCloner()
    {
    }

    /**
     * Every object reachable from obj must be Serializable, or writeObject throws. The caller must
     * cast the returned Object to the type it expects.
     */
    public static Object deepCopy(Object obj) throws Exception
    {
        try
        {
            ByteArrayOutputStream byteArrayOStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOStream = new ObjectOutputStream(byteArrayOStream);
            objectOStream.writeObject(obj);
            objectOStream.reset();
            // Flushing pushes any buffered serialized bytes into byteArrayOStream before
            // toByteArray takes its snapshot.
            objectOStream.flush();
            ByteArrayInputStream byteArrayIStream = new ByteArrayInputStream(byteArrayOStream.toByteArray());
            ObjectInputStream objectIStream = new ObjectInputStream(byteArrayIStream);
            return objectIStream.readObject();
        }
        catch(Exception e)
        {
            // Any failure is printed to standard output and then rethrown unchanged to the caller.
            System.out.println("Exception in ObjectCloner = "+e);
            throw(e);
        }
    }
}
