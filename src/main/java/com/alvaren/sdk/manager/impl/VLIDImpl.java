/*
 * Keeps a per-install UUID in the app-private file vlid.alvaren, stored as a serialized list of
 * the UUID string and its MD5. On construction the stored pair is read, and the id is kept only if
 * the hash still matches. Otherwise, or when the file is missing or unreadable, a fresh UUID and
 * its hash are written back.
 */
package com.alvaren.sdk.manager.impl;

import android.content.Context;

import com.alvaren.sdk.AlvarenSDK;
import com.alvaren.sdk.manager.VLID;
import com.alvaren.sdk.util.Crypto;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * VLID 的创建和 alvaren id 的生成。
 *
 */
public class VLIDImpl implements VLID {
	
	private UUID id;
	
	protected VLIDImpl() {
		ArrayList<String> vlid = readVLID(); 
		
		// Index 0 holds the UUID text and index 1 its MD5; on a mismatch the stored id is
		// discarded and replaced.
		if (Crypto.MD5(vlid.get(0)).equals(vlid.get(1))) {
			id = UUID.fromString(vlid.get(0));
		} else {
			vlid = new ArrayList<String>();
			UUID uuid = UUID.randomUUID();
			vlid.add(uuid.toString());
			vlid.add(Crypto.MD5(uuid.toString()));
			
			saveVLID(vlid);
			
			id = uuid;
		}
	}
	
	private ArrayList<String> readVLID() {
		ArrayList<String> vlid = null;
		try (FileInputStream fis = AlvarenSDK.getAlvarenHandler().getContext().openFileInput("vlid.alvaren");
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			vlid = (ArrayList<String>) ois.readObject();
		} catch (FileNotFoundException e) {	
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}
		
		// When the file is missing or unreadable, a new pair is saved and returned here. Its hash
		// matches, so the constructor check passes and keeps this id.
		if (vlid == null) { 
			vlid = new ArrayList<String>();
			UUID uuid = UUID.randomUUID();
			vlid.add(uuid.toString());
			vlid.add(Crypto.MD5(uuid.toString()));
			
			saveVLID(vlid);
			
			id = uuid;
		}
		
		return vlid;
	}
	
	private void saveVLID(ArrayList<String> vlid) {
		// MODE_PRIVATE overwrites any existing file. Write failures are ignored, so the new id
		// then lasts only for this instance.
		try (FileOutputStream fos = AlvarenSDK.getAlvarenHandler().getContext().openFileOutput("vlid.alvaren", Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos)) {
			oos.writeObject(vlid);
		} catch (FileNotFoundException e) {		
		} catch (IOException e) {
		}
	}

	@Override
	public UUID getId() {
		return id;
	}

}
