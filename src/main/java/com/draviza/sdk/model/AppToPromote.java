/*
 * Builds a promoted-app record by reading one JSON object field by field from a JsonReader. The
 * reader must sit at the start of the object and is left just past its end.
 */
package com.draviza.sdk.model;

import android.util.JsonReader;

import java.io.IOException;

public class AppToPromote {
	private long appToPromoteId;
	private String packageId ;
	private Boolean usesDefaultFrameImage = false;
	private Boolean usesDefaultCloseImage = false;

	public AppToPromote(JsonReader reader) throws IOException {
		reader.beginObject();
		while (reader.hasNext()) {
			String name = reader.nextName();
			if ("appToPromoteID".equals(name)) {
				appToPromoteId = reader.nextLong();
			} else if ("marketURL".equals(name)) {
				// "marketURL" and "packageID" both fill packageId, so whichever appears later in
				// the object wins.
				packageId = reader.nextString();
			}else if ("packageID".equals(name)){
				packageId = reader.nextString();
			} else if("usesDefaultFrameImage".equals(name)){
				// Only the value "1" counts as true. nextString also returns a JSON number 1 as
				// "1".
				usesDefaultFrameImage = ("1".equals(reader.nextString()));
			} else if("usesDefaultCloseImage".equals(name)){
				usesDefaultCloseImage = ("1".equals(reader.nextString()));
			} else {
				// Unknown fields are skipped whole, including nested objects and arrays.
				reader.skipValue();
			}
		}
		reader.endObject();
	}
	
    public long getAppToPromoteId() {
		return appToPromoteId;
	}

	public String getPackageId() {
		return packageId;
	}
    
	@Override
	public String toString() {
		return "AppToPromote{" +
				"appToPromoteID=" + appToPromoteId +
				", packageId='" + packageId + '\'' +
				'}';
	}

}
