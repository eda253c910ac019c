package com.briribex.common.multicard;

import android.content.Context;
import android.os.Environment;

import com.briribex.activity.application.ApplicationBase;
import com.briribex.common.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the files of each STORAGE_TYPE live: a folder per type under the app's folder on the
 * external storage (the app's internal files folder when there is none). Types stored by MD5 get
 * two levels of MD5-prefix folders ("51/c7/"). Only the primary storage is used.
 */
public class MultiCard {

	public static final String NO_MEDIA_FILE_NAME = ".nomedia";

	private static MultiCard instance;

	private File root;

	public static class StorageDirectory {
		public String path;

		public StorageDirectory(String path) {
			this.path = path;
		}
	}

	private MultiCard() {
		Context context = ApplicationBase.getInstance();
		root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		root.mkdirs();
	}

	public static synchronized void init() {
		instance = new MultiCard();
	}

	public static synchronized MultiCard getInstance() {
		if (instance == null) {
			init();
		}
		return instance;
	}

	public boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** A second, removable card is not used. */
	public boolean isExternalSDCardExist() {
		return false;
	}

	public String getReadDirectoryByDirType(StorageUtil.STORAGE_TYPE fileType) {
		return new File(root, fileType.storageDirName).getAbsolutePath() + "/";
	}

	public List<StorageDirectory> getDirectorysByDirType(StorageUtil.STORAGE_TYPE fileType) {
		List<StorageDirectory> list = new ArrayList<StorageDirectory>();
		list.add(new StorageDirectory(getReadDirectoryByDirType(fileType)));
		return list;
	}

	private File getFile(String filename, StorageUtil.STORAGE_TYPE fileType) {
		if (StringUtil.isEmpty(filename)) {
			throw new IllegalArgumentException("empty file name");
		}
		String dir = fileType.storageDirName;
		if (fileType.storageByMD5) {
			dir += StringUtil.getMD5Prefix(filename);
		}
		return new File(new File(root, dir), filename);
	}

	/** The path to write the file to; throws when free space is below the type's minimum. */
	public MultiCardFilePath getWritePath(String filename, StorageUtil.STORAGE_TYPE fileType)
			throws LimitSpaceUnwriteException {
		String path = getFile(filename, fileType).getAbsolutePath();
		if (!isLimitSDCardSpaceForWriteError(fileType, 0)) {
			throw new LimitSpaceUnwriteException("no space for " + path);
		}
		return new MultiCardFilePath(path, isLimitSDCardSpaceForWriteWarning(fileType, 0) ? 0 : 1);
	}

	/** The path of the stored file, or "" when it is not there. */
	public String getReadPath(String filename, StorageUtil.STORAGE_TYPE fileType) {
		if (StringUtil.isEmpty(filename)) {
			return "";
		}
		File file = getFile(filename, fileType);
		return file.exists() ? file.getAbsolutePath() : "";
	}

	/** The folder the file is stored in. */
	public String getReadDir(String filename, StorageUtil.STORAGE_TYPE fileType) {
		return getFile(filename, fileType).getParent();
	}

	/** True when free space is at least the type's minimum (writing is possible). */
	public boolean isLimitSDCardSpaceForWriteError(StorageUtil.STORAGE_TYPE fileType, int sdCardType) {
		return root.getUsableSpace() >= fileType.storageMinSize;
	}

	/** True when free space is at least twice the type's minimum (no need to warn). */
	public boolean isLimitSDCardSpaceForWriteWarning(StorageUtil.STORAGE_TYPE fileType, int sdCardType) {
		return root.getUsableSpace() >= 2 * fileType.storageMinSize;
	}
}
