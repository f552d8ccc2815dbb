/*
 * Gson-mapped holder for one "filename" value that can also be passed in Bundles and Intents as a
 * Parcelable or written with Java serialization. The parcel constructor reads only that one
 * string, in the same order writeToParcel writes it, so any field added later must be written and
 * read in matching order in both places.
 */
package com.lorvelia.decorate.diary.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Filename  implements Parcelable,Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@SerializedName("filename")
	@Expose
	String filename;
	
	
	
	public String getFilename() {
		return filename;
	}



	public Filename(String filename) {
		super();
		this.filename = filename;
	}



	public void setFilename(String filename) {
		this.filename = filename;
	}



	public Filename(Parcel pl) {   
         // 此构造函数要按照writeToParcel的顺序进行读取   
		filename = pl.readString();
     }   
	  
     public int describeContents() {   
         return 0;   
     }   
	  
     public void writeToParcel(Parcel dest, int flags) {   
         // 写入filename   
		 dest.writeString(filename);      	
     }
     
     /**
      * Android uses this to rebuild instances from a Parcel; newArray only allocates an empty
      * array of the given size.
      */
     public static final  Parcelable.Creator<Filename> CREATOR = new  Parcelable.Creator<Filename>() {
 		public Filename createFromParcel(Parcel source) {
 			return new Filename(source);
 		}  
 		
 		public Filename[] newArray(int size) {  
           return new Filename[size];
         }
     };
	   
	
}
