/*
 * Helpers for the diary screens: phone-number checks, splitting diary message text into text and
 * image pieces, and the photo flow. selectPhoto lets the user pick the camera or the gallery, and
 * paiZhao records its target file in the static field file. The activity's result is later turned
 * into a path by getPhotoPath, which matches on CAMERA_WITH_DATA or SDCARD_WITH_DATA. getFilePath
 * then shrinks that image and writes a copy under Confing.getFile(), named by the MD5 of a
 * millisecond timestamp.
 */
package com.lorvelia.decorate.diary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.lorvelia.decorate.diary.activity.R;
import com.lorvelia.decorate.diary.bean.Blogs;
import com.lorvelia.decorate.diary.bean.Filename;
import com.lorvelia.decorate.diary.bean.Quote;
import com.lorvelia.decorate.diary.bean.RiziMessage;
import com.lorvelia.decorate.diary.bean.Visitor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolUtil {

	/**
	 * Camera output file of the most recent paiZhao call. getPhotoPath reads it back, so it only
	 * has meaning after a capture was started.
	 */
	public static File file;

	/**
	 * Request codes passed to startActivityForResult; getPhotoPath compares them to tell a camera
	 * result from a gallery one.
	 */
	public final static int CAMERA_WITH_DATA = 3023;
	public final static int SDCARD_WITH_DATA = 3024;

	/** 判断是否为手机号码 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits beginning with 13x, with 15x where x is not 4, or with 180 or
		// 185 to 189. For example, 13812345678 matches and 14812345678 does not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * 分装字符串
	 *
	 */
	public static ArrayList<Visitor> splitBlogs(List<RiziMessage> rizilist,
			String totalpage) {
		ArrayList<Visitor> list = new ArrayList<Visitor>();
		for (RiziMessage riziMessage : rizilist) {
			ArrayList<Blogs> blogsList = new ArrayList<Blogs>();
			String tid = riziMessage.getTid();
			String pid = riziMessage.getPid();
			String first = riziMessage.getFirst();
			String author = riziMessage.getAuthor();
			String authorid = riziMessage.getAuthorid();
			String dateline = riziMessage.getDateline();
			String floornumber = riziMessage.getFloornumber();
			String avatar = riziMessage.getAvatar();
			Quote quote = riziMessage.getQuote();
			String message = riziMessage.getMessage();
			String images = riziMessage.getImages();
			if (message == null) {// 回复内容为null时按空串处理
				message = "";
			}
			// Each "</_image>" closes a segment. A segment holding "<_image>" yields its text
			// before the tag and the URL after it; otherwise the whole segment is text with an
			// empty URL. For example, "hi<_image>u1</_image>bye" gives ("hi","u1") and ("bye","").
			// Trailing empty segments are dropped by split, and an empty message still yields one
			// ("","") piece.
			String[] parts = message.split("</_image>");
			for (int i = 0; i < parts.length; i++) {
				if (parts[i].contains("<_image>")) {
					String text = parts[i].substring(0,
							parts[i].indexOf("<_image>"));
					String url = parts[i].substring(parts[i].indexOf("<_image>")
							+ "<_image>".length(), parts[i].length());
					Blogs blogs = new Blogs(text, url);
					blogsList.add(blogs);
				} else {
					String text = parts[i];
					String url = "";
					Blogs blogs = new Blogs(text, url);
					blogsList.add(blogs);
				}
			}
			Visitor visitor = new Visitor(blogsList, tid, pid, first, author,
					authorid, dateline, floornumber, avatar, totalpage, images,
					quote);
			list.add(visitor);
		}
		return list;
	}

	/**
	 * 返回日志集合
	 *
	 */
	public static ArrayList<Filename> getRiziUriList(String message) {
		ArrayList<Filename> list = new ArrayList<Filename>();
		// An empty string yields an empty list. Otherwise each comma-separated piece becomes one
		// Filename, so "a.jpg,b.jpg" gives two.
		if(!"".equals(message)){
			String[] parts = message.split(",");
			for (int i = 0; i < parts.length; i++) {
				list.add(new Filename(parts[i]));
			}
		}
		return list;
	}

	/***
	 * 调用拍照功能
	 *
	 */
	public static void paiZhao(Activity activity) {
		// Without mounted external storage only a toast is shown, and file keeps its previous
		// value.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String sdcardpath = Confing.to8to_cach;
			File f = new File(sdcardpath);
			if (!f.exists()) {
				f.mkdir();
			}
			SimpleDateFormat simpledateformat = new SimpleDateFormat(
					"yyyy-MM-dd_hh:mm:ss");
			simpledateformat.format(new Date());
			// 用当前时间戳作为文件名
			file = new File(sdcardpath, System.currentTimeMillis() + ".jpg");
			// The camera app writes the full-size picture to file, named by the current epoch
			// milliseconds, so getPhotoPath can return it without reading the result intent.
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(intent, CAMERA_WITH_DATA);
		} else {
			new MyToast(activity, "请检查你的内存卡是否插入");
		}

	}

	/** 调用相册功能 */
	public static void xiangce(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, SDCARD_WITH_DATA);
	}

	public static String getFilePath(String path, Handler handler) {
		if (handler == null) {
			return getFilePath(path);
		} else {
			/**** 获取图片 ****/
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;// 不加载bitmap到内存中
			Bitmap photo = BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false; // 设为 false
			// The sample size is the height divided by 300 and rounded down, with a floor of 1. A
			// 1200-pixel-tall image is decoded at about a quarter size, and anything under 600
			// pixels tall at full size.
			int h = (int) (options.outHeight / (float) 300);
			if (h <= 0)
				h = 1;
			options.inSampleSize = h; // 设置缩放比例
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			// 开始读入图片，此时options.inJustDecodeBounds 已设回false
			photo = BitmapFactory.decodeFile(path, options);
			// The decoded bitmap is posted with what 200 before the file is written, so the
			// handler receives it even when saving fails.
			Message msg = handler.obtainMessage();
			msg.what = 200;
			msg.obj = photo;
			handler.sendMessage(msg);
			// 用日期作为文件名
			SimpleDateFormat simpledateformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss.SSS");
			// The name comes from the date to the millisecond on a 24-hour clock.
			String date = simpledateformat.format(new Date());
			File file = new File(Confing.getFile(),
					MD5Util.getMD5String(date) + "temp.png");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				// The file can't be written: no path.
				e.printStackTrace();
				return null;
			}
			photo.compress(Bitmap.CompressFormat.PNG, 30, fos);
			try {
				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return file.getAbsolutePath();

		}

	}

	/***
	 * 获得文件路径
	 *
	 */
	public static String getFilePath(String path) {

		/**** 获取图片 ****/
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;// 不加载bitmap到内存中
		Bitmap photo = BitmapFactory.decodeFile(path, options);
		int bw = options.outWidth;
		int bh = options.outHeight;
		int nw = 480;
		// The width is fixed at 480 and the height keeps the aspect ratio, so 4000×3000 gives
		// 480×360. The image is decoded at half size first and then scaled to that exact size.
		int nh = nw * bh / bw;
		options.outHeight = nh;
		options.outWidth = nw;
		options.inSampleSize = 2;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		photo = BitmapFactory.decodeFile(path, options);
		photo = Bitmap.createScaledBitmap(photo, nw, nh, false);
		// 用日期作为文件名
		SimpleDateFormat simpledateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss.SSS");
		String date = simpledateformat.format(new Date());
		File file = new File(Confing.getFile(), MD5Util.getMD5String(date)
				+ "temp.jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			// The file can't be written: no path.
			e.printStackTrace();
			// The bitmap is recycled on both exits, so the returned path is the only result;
			// callers get null when the file can't be created.
			photo.recycle();
			return null;
		}
		photo.compress(Bitmap.CompressFormat.JPEG, 50, fos);
		try {
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String abPath = file.getAbsolutePath();
		photo.recycle();
		return abPath;

	}

	/** 选择图片：拍照或从相册选择 */
	public static void selectPhoto(final Activity activity) {
		// Item 0 of R.array.select_dialog_items starts the camera, and any other item opens the
		// gallery.
		new AlertDialog.Builder(activity).setItems(R.array.select_dialog_items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							paiZhao(activity);
						} else {
							xiangce(activity);
						}
					}
				}).show();
	}

	/** 拍照或相册返回的图片路径，其他结果为null */
	public static String getPhotoPath(Activity activity, int requestCode, Intent data) {
		// The camera result carries no data. The path comes from file as set by paiZhao, so
		// paiZhao must be the call that started the request.
		if (requestCode == CAMERA_WITH_DATA && file != null) {
			return file.getAbsolutePath();
		}
		if (requestCode != SDCARD_WITH_DATA || data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		// A file: URI already holds the path. Content URIs are resolved by querying the MediaStore
		// DATA column, which gives null when nothing is found.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/** 拨打电话 */
	public static void calltelephone(Context context) {
		// Uses ACTION_CALL, which dials at once instead of opening the dialer.
		Intent phoneIntent = new Intent("android.intent.action.CALL", Uri
				.parse("tel:4000000000"));
		context.startActivity(phoneIntent);
	}
}
