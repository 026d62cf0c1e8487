/*
 * Carries the files chosen for a form picture selection back to the page and flattens them into a
 * Parcel, so the result can cross an Intent. The outer object writes its array with
 * writeTypedArray, which hands each element to FormFile.writeToParcel. The Parcel constructor
 * rebuilds the array with createTypedArray and FormFile.CREATOR, so both sides must name the same
 * element type. Each FormFile writes and reads its three strings in one fixed order.
 */
package fensator.webview.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import fensator.webview.entity.Result;

/**
 * Result of "system.form.picture.select": the chosen files, each with the temporary id the form
 * sends back later, its file name and a small JPEG thumbnail (Base64).
 */
public class FormPictureSelectResult implements Result {

    /**
     * Stays null until setFiles is called, and writeTypedArray and createTypedArray carry a null
     * array through the parcel as null.
     */
    private FormFile[] files;

    public FormPictureSelectResult() {
    }

    protected FormPictureSelectResult(Parcel in) {
        // Must mirror writeToParcel, because reading with another creator would misread every byte
        // after this point.
        files = in.createTypedArray(FormFile.CREATOR);
    }

    /**
     * Null when nothing was chosen.
     */
    public FormFile[] getFiles() {
        return files;
    }

    public void setFiles(FormFile[] files) {
        this.files = files;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on to each FormFile's writeToParcel.
        dest.writeTypedArray(files, flags);
    }

    /**
     * The platform finds this object by the field name CREATOR when it unparcels a result, so the
     * field must stay public and static.
     */
    public static final Parcelable.Creator<FormPictureSelectResult> CREATOR = new Parcelable.Creator<FormPictureSelectResult>() {
        @Override
        public FormPictureSelectResult createFromParcel(Parcel source) {
            return new FormPictureSelectResult(source);
        }

        @Override
        public FormPictureSelectResult[] newArray(int size) {
            return new FormPictureSelectResult[size];
        }
    };

    /**
     * One chosen file.
     */
    public static class FormFile implements Parcelable {
        private String id;
        private String fileName;
        private String thumbnail;

        public FormFile() {
        }

        /**
         * Reads id, fileName and thumbnail in the order writeToParcel writes them; swapping either
         * side puts each value in the wrong field without raising any error.
         */
        protected FormFile(Parcel in) {
            id = in.readString();
            fileName = in.readString();
            thumbnail = in.readString();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of these three writes is the contract with the Parcel constructor.
            dest.writeString(id);
            dest.writeString(fileName);
            dest.writeString(thumbnail);
        }

        public static final Parcelable.Creator<FormFile> CREATOR = new Parcelable.Creator<FormFile>() {
            @Override
            public FormFile createFromParcel(Parcel source) {
                return new FormFile(source);
            }

            @Override
            public FormFile[] newArray(int size) {
                return new FormFile[size];
            }
        };
    }
}
