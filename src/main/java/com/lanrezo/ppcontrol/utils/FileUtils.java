/*
 * Lists image or video files found directly inside one directory by their extension and orders
 * them newest first by modification time. It then groups the paths into per-day lists keyed by a
 * yyyy-MM-dd string of each file's modification time. The two dated variants chain listing,
 * sorting and grouping; fileDivided groups a list it is handed, so its group order follows the
 * caller's order. A blank dateTag returns every day's group, otherwise only the matching day's
 * group, if there is one.
 */
package com.lanrezo.ppcontrol.utils;

import android.annotation.SuppressLint;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileUtils {

	/**
	 * Integer division truncates: 1536 gives "1KB", 3,000,000 gives "2MB" and 1023 gives "1023B".
	 * Negative sizes also fall into the byte branch, and a null argument fails when it is unboxed.
	 */
	public static String showLongFileSzie(Long fileSize) {
		String showSize = "";
		if(fileSize >= 1024 * 1024){
			showSize = (fileSize / (1024 * 1024) + "MB");
		}else if(fileSize >= 1024){
			showSize = (fileSize / (1024) + "KB");
		}else if(fileSize < 1024){
			showSize = (fileSize + "B");
		}else{
			showSize = ("0KB");
		}
		return showSize;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static List<List<String>> getVideoPathFromSDDividedByDate(String filePath,String dateTag) {
		List<List<String>> VideoGroup = new ArrayList<List<String>>();
		List<String> list = null;
		List<String> newList =  getVideoPathFromSD(filePath);
		List<String> sortedList = sort(newList);
		// 创建一个子集合
		if (sortedList != null && sortedList.size() != 0) {
			// LinkedHashMap keeps days in first-seen order, and the input is sorted newest first,
			// so groups come out newest day first, each list newest file first.
			Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
			for (String path : sortedList) {
				File file = new File(path);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// The day string uses the default time zone, so a file modified near midnight can
				// fall on a different day under another zone setting.
				String date = sdf.format(new Date(file.lastModified()));
				// 以某种属性为主键
				list = map.get(date);
				if (list == null) {
					list = new ArrayList<String>();
				}
				list.add(path);
				map.put(date, list);
			}

			for (Map.Entry<String, List<String>> entry : map.entrySet()) {
				System.out.println("key= " + entry.getKey()
						+ " and value= " + entry.getValue());
				// Example: for files spread over two days and a blank dateTag, two lists are
				// returned; a dateTag matching one of those days gives only that list, and any
				// other tag gives an empty result.
				if (VerifyParams.isEmpty(dateTag)) {
					VideoGroup.add(entry.getValue()); 
				}else if (dateTag.equals(entry.getKey())){
					VideoGroup.add(entry.getValue());  
				}
			}
		}
		return VideoGroup;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static List<List<String>> getImagePathFromSDDividedByDate(String filePath,String dateTag) {
		List<List<String>> imageGroup = new ArrayList<List<String>>();
		List<String> list = null;
		List<String> newList =  getImagePathFromSD(filePath);
		List<String> sortedList = sort(newList);
		// 创建一个子集合
		if (sortedList != null && sortedList.size() != 0) {
			Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
			for (String path : sortedList) {
				File file = new File(path);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(new Date(file.lastModified()));
				// 以某种属性为主键
				list = map.get(date);
				if (list == null) {
					list = new ArrayList<String>();
				}
				list.add(path);
				map.put(date, list);
			}

			for (Map.Entry<String, List<String>> entry : map.entrySet()) {
				System.out.println("key= " + entry.getKey()
						+ " and value= " + entry.getValue());
				if (VerifyParams.isEmpty(dateTag)) {
					imageGroup.add(entry.getValue()); 
				}else if (dateTag.equals(entry.getKey())){
					imageGroup.add(entry.getValue());  
				}
			}
		}
		return imageGroup;
	}
	
	public static List<List<String>> fileDivided(List<String> newList,String dateTag) {
		List<List<String>> imageGroup = new ArrayList<List<String>>();
		List<String> list = null;
		// 创建一个子集合
		if (newList != null && newList.size() != 0) {
			Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
			for (String path : newList) {
				File file = new File(path);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(new Date(file.lastModified()));
				// 以某种属性为主键
				list = map.get(date);
				if (list == null) {
					list = new ArrayList<String>();
				}
				list.add(path);
				map.put(date, list);
			}

			for (Map.Entry<String, List<String>> entry : map.entrySet()) {
				System.out.println("key= " + entry.getKey()
						+ " and value= " + entry.getValue());
				if (VerifyParams.isEmpty(dateTag)) {
					imageGroup.add(entry.getValue()); 
				}else if (dateTag.equals(entry.getKey())){
					imageGroup.add(entry.getValue());  
				}
			}
		}
		return imageGroup;
	}
	
	
	
    public static List<String> getSortedVideoPathFromSD(String filePath) {
		List<String> newList =  getVideoPathFromSD(filePath);
		return sort(newList);
	}
    
    public static List<String> getSortedImagePathFromSD(String filePath) {
		List<String> newList =  getImagePathFromSD(filePath);
		return sort(newList);
	}
	
	/**
	 * Sorts in place and returns the same list; null or empty input is returned unchanged. Files
	 * that do not exist report a lastModified of 0 and so sort last.
	 */
	public static List<String> sort(List<String> videoPathList) {
		if (videoPathList != null && videoPathList.size() > 0) {
			// 对集合按照时间倒序排列
			Collections.sort(videoPathList, new Comparator<String>() {
				@Override
				public int compare(String file, String newFile) {
					File f1 = new File(file);
					File f2 = new File(newFile);
					// Descending order: the later modification time yields -1, so newer paths come
					// first.
					return (f1.lastModified() > f2.lastModified()) ? -1
							: ((f1.lastModified() == f2.lastModified()) ? 0
									: 1);
				}
			});

		}
		return videoPathList;
	}

	/**
	 * 视频
	 * @param filePath
	 */
	public static List<String> getVideoPathFromSD(String filePath) {
		List<String> videoPathList = new ArrayList<String>();
		File fileAll = new File(filePath);
		// listFiles returns null when the path is not a readable directory, which yields an empty
		// list; subdirectories are not searched.
		File[] arraySubFiles = fileAll.listFiles();
		if (arraySubFiles != null) {
			for (int i = 0; i < arraySubFiles.length; i++) {
				File file = arraySubFiles[i];
				if (checkIsVideoFile(file.getPath())) {
					videoPathList.add(file.getPath());
				}
			}
		}
		return videoPathList;
	}
	
	/**
	 * 照片
	 * @param filePath
	 */
	public static List<String> getImagePathFromSD(String filePath) {
		List<String> imagePathList = new ArrayList<String>();
		File fileAll = new File(filePath);
		File[] arraySubFiles = fileAll.listFiles();
		if (arraySubFiles != null) {
			for (int i = 0; i < arraySubFiles.length; i++) {
				File file = arraySubFiles[i];
				if (checkIsImageFile(file.getPath())) {
					imagePathList.add(file.getPath());//照片
				}
			}
		}
		return imagePathList;
	}
	
	@SuppressLint("DefaultLocale")
	public static boolean checkIsVideoFile(String fName) {
		boolean isVideoFile = false;
		// Takes the text after the last dot in lower case, so "clip.MP4" gives "mp4". A name with
		// no dot is compared whole, because lastIndexOf returns -1 and the substring starts at 0.
		String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		if (FileEnd.equals("mp4") || FileEnd.equals("flv")
				|| FileEnd.equals("avi")|| FileEnd.equals("mov")|| FileEnd.equals("mkv")){
			isVideoFile = true;
		}
		return isVideoFile;
	}
	
	@SuppressLint("DefaultLocale")
	public static boolean checkIsImageFile(String fName) {
		boolean isImageFile = false;
		
		// Uses the same extension rule as checkIsVideoFile, matched against five image extensions.
		String FileEnd = fName.substring(fName.lastIndexOf(".") + 1,
				fName.length()).toLowerCase();
		if (FileEnd.equals("jpg") || FileEnd.equals("png")
				|| FileEnd.equals("gif")|| FileEnd.equals("jpeg")|| FileEnd.equals("bmp")){
			isImageFile = true;
		}
		return isImageFile;
	}
}
