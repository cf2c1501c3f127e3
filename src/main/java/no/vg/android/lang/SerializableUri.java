package no.vg.android.lang;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Wrapper class for the Uri class, which is marked as final.
 * This wrapper class supports Serializable, allowing it to be used in place of Uri as a serializable field type.
 */
public class SerializableUri implements Serializable {
    /**
     * Transient because Uri is not Serializable; writeObject and readObject carry it as its string
     * form.
     */
    protected transient Uri mUri;

    public SerializableUri() {
    }

    public SerializableUri(Uri uri) {
        mUri = uri;
    }

    /**
     * Create a new instance of this class, parsing the given string into a Uri representation.
     *
     * @param uri the Uri string representation
     * @return the instance of this class
     */
    public static SerializableUri parse(String uri) {
        SerializableUri oUri = new SerializableUri();
        oUri.mUri = Uri.parse(uri);
        return oUri;
    }

    public Uri getUri() {
        return mUri;
    }

    private void writeObject(ObjectOutputStream oos) throws IOException {
        // writeUTF throws UTFDataFormatException if the encoded string exceeds 65535 bytes.
        oos.writeUTF(toString());
    }

    private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
        String sUri = ois.readUTF();
        // Empty text reads back as null, matching toString, so an empty Uri also comes back as
        // null.
        mUri = sUri.isEmpty() ? null : Uri.parse(sUri);
    }

    @Override
    public String toString() {
        return mUri == null ? "" : mUri.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        Uri that = null;
        if (o instanceof android.net.Uri) {
            that = (Uri) o;
        }
        if (o instanceof no.vg.android.lang.SerializableUri) {
            that = ((SerializableUri) o).mUri;
        }

        // A wrapper holding null is equal only to itself, even against another wrapper holding
        // null.
        if (that == null) return false;

        if (mUri != null ? !mUri.equals(that) : that != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return mUri != null ? mUri.hashCode() : 0;
    }
}
