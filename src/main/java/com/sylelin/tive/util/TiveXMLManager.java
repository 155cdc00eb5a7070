/*
 * Converts a TiveDataSet of camera and dvr records to XML and back, and lists export files found
 * in a directory. createXML builds a DOM whose root carries a record count and a crypto flag, then
 * appendObjectElement adds one element per record with one child element per key, optionally
 * encrypted. saveXML serializes that DOM to a time-stamped file and remembers its path. parseXML
 * reads such a file into a new TiveDataSet, decrypting member text when the root says so. findXML
 * uses getCountWithCheckTiveXML, which reads only the root's count, to describe each matching
 * file. The constructor sets the static root name and file prefix, so an instance must exist
 * before any of these methods or statics are used.
 */
package com.sylelin.tive.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TiveXMLManager {
	/**
	 * Null until the first constructor call, which sets it to the app prefix in lower case; every
	 * element check in parsing compares against it.
	 */
	public static String ELEMENT_ROOT = null;
	/**
	 * File names start with this prefix plus "_list_"; findXML only considers files whose names
	 * begin with it.
	 */
	public static String FILE_NAME_HEAD = null;	
	public static final String FILE_NAME_EXT = ".xml";	
	
	public static final String ATTR_CAMERA_COUNT = "count";
	public static final String ATTR_ENABLE_CRYPTO = "crypto";
	
	public static final String ELEMENT_CAMERA = "camera";
	public static final String ELEMENT_DVR = "dvr";
	
	/**
	 * Set by saveXML before the write is attempted, so it holds the target path even when writing
	 * fails.
	 */
	private String mPath = null;
	private TiveCrypto mCrypto = null;	
	/**
	 * Reset at the start of each parseXML call and set only by the root's crypto attribute, so one
	 * parse never inherits another's setting.
	 */
	private boolean mIsEnableCrypto = false;	
	
	public TiveXMLManager() {
		mCrypto = new TiveCrypto();		
		FILE_NAME_HEAD = TiveConstant.APP_PREFIX_NAME.toLowerCase(Locale.US) + "_list_";
		ELEMENT_ROOT = "" + TiveConstant.APP_PREFIX_NAME.toLowerCase(Locale.US);
				
	}
	
	/**
	 * Returns null until saveXML has been called with a non-null document and path.
	 */
	public String getLastestExportedPath(){
		return mPath;
	}
	
	/**
	 * camera, dvr 목록을 xml 형식으로 변환
	 * @param db	TiveDataSet class[in]
	 * @param isCrypto	암호화 여부
	 * @return	xml 형식의 Document class
	 */
	public Document createXML(TiveDataSet db, boolean isCrypto){
		// Stays null when db is null, holds no records, or the builder cannot be configured;
		// callers must handle a null document.
		Document doc = null;

		if(db != null ){
			int dataCount = db.getDataCount(); 
			if( dataCount > 0 ){
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				try {			
					DocumentBuilder builder = dbf.newDocumentBuilder();
					doc = builder.newDocument();
					Element rootElm = doc.createElement(ELEMENT_ROOT);
					// getCountWithCheckTiveXML later reads this attribute alone to list exports
					// without parsing their records.
					rootElm.setAttribute(ATTR_CAMERA_COUNT, Integer.toString(dataCount));
					rootElm.setAttribute(ATTR_ENABLE_CRYPTO, Integer.toString(Tive.SUCCEEDED(isCrypto)));	// true:1, false:0
					doc.appendChild(rootElm);
					
					appendObjectElement( doc, rootElm, dataCount, db, isCrypto);				
				} catch (ParserConfigurationException e) {
					e.printStackTrace();				
				}	
			}						
		}
		
		return doc;
	}
	
	/**
	 * XML 파일을 camera, dvr 목록의 TiveDataSet 형태로 변환
	 * @param context	Context class[in]
	 * @param uri	XML 파일 경로
	 * @return	camera, dvr 목록의 TiveDataSet 형태
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public TiveDataSet parseXML(Context context, Uri uri)throws XmlPullParserException, IOException{
		TiveDataSet db = null;
		InputStream is = null;
		FileInputStream fileInputStream = null;
		
		// File content is copied here so the parser reads from memory rather than from the open
		// file.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String uriScheme = uri.getScheme();
		mIsEnableCrypto = false;
		
		// uri 형태에 따른 스트림 생성
        if (uriScheme.equals(ContentResolver.SCHEME_CONTENT)) {        	
        	// URI 형태 : content://
        	is = context.getContentResolver().openInputStream(uri);
        }
        else if (uriScheme.equals(ContentResolver.SCHEME_FILE)) {        	
        	// 파일 데이터를 메모리에 복사해서 사용
        	
        	  File fileToRead = new File(uri.getPath());
        	 
                	// The file is copied in 1 KB chunks until read returns no bytes; an
                	// IOException during the copy ends it quietly, and parsing goes on with the
                	// bytes already copied.
                	try {
                		fileInputStream = new FileInputStream(fileToRead);
                		
                		int n = 0;    		
                		byte[] buffer = new byte[1024];
        	    		                
        	    		try {
        	    			do {
    	                		n = fileInputStream.read(buffer);
    	                		if (n > 0) {
    	                			baos.write(buffer, 0, n);
    	                		}
    	                	}while (n > 0);
        	    		} catch (IOException e) {
        	    		}
        	    		
        	    		is = new ByteArrayInputStream(baos.toByteArray());
        	    		
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// Rethrown after logging so the caller learns the file is missing rather
						// than getting an empty result.
						throw e;
					}		    		            	
        }    
		
		
		// Xml 분석
        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        parserCreator.setNamespaceAware(true);
        XmlPullParser parser = parserCreator.newPullParser();            
        parser.setInput(new InputStreamReader(is));      

        String name = "";
        TiveData record = null;        
        int parserEvent = parser.getEventType();
        // Cleared only when the root element is met, so a well-formed file without that root still
        // returns null.
        boolean bResultError = true;
        try {
        
        while (parserEvent != XmlPullParser.END_DOCUMENT) {

        	switch (parserEvent) {
        	case XmlPullParser.START_DOCUMENT:
        		// START_DOCUMENT is the parser's first event, so the data set exists before any
        		// tag is handled.
        		db = new TiveDataSet();                
        		break;
        	// Closing a camera or dvr tag commits the record being filled and clears it; other end
        	// tags change nothing.
        	case XmlPullParser.END_TAG:            
        		name = parser.getName();
        		
        		if (name.equals(ELEMENT_CAMERA)) {
                    if( record != null ){
                    	db.addData(record);	
                    }                                                   
                    record = null;	
        		} 
        		else if (name.equals(ELEMENT_DVR)) {
                    if( record != null ){
                    	db.addData(record);	
                    }                                                   
                    record = null;
        		}
        		break;
        	case XmlPullParser.START_TAG:
        		name = parser.getName();

        		if (name.equals(ELEMENT_ROOT)) {
        			bResultError = false;
        			
        			int count = parser.getAttributeCount();
                    for (int i=0; i<count; i++) {
                    	String attrName = parser.getAttributeName(i);
                    	String value = parser.getAttributeValue(i);
                    	
                    	// Any crypto attribute value that Tive.SUCCEEDED accepts turns on
                    	// decryption for all member text that follows.
                    	if (attrName.equals(ATTR_ENABLE_CRYPTO) && Tive.SUCCEEDED(Tive.toInt(value))){
                    		// 디코딩 기능 필요 여부 설정
                    		mIsEnableCrypto = true;
                    	}
                    }
                    
        		} else if (name.equals(ELEMENT_CAMERA)) {
	              	// Camera and dvr elements start a record the same way; the element name itself
	              	// is not stored in the record.
	              	record = db.createData();
        		} else if (name.equals(ELEMENT_DVR)) {
	              	record = db.createData();
        		} else {
	              	// Member tags outside a camera or dvr element find record null and are skipped
	              	// without reading their text.
	              	if( record != null ) {
	              		// nextText also moves the parser to this member's END_TAG, so the next
	              		// event cannot be mistaken for a record close.
	              		String strValue = parser.nextText().trim();
	              		if(mIsEnableCrypto){
	              			try {
	              				// 디코딩 사용 설정일 경우 디코딩 수행
								strValue = mCrypto.decrypt(strValue);
							} catch (Exception e) {
								// On a decryption failure the text read from the file is stored
								// unchanged.
								e.printStackTrace();
							}
	              		}
	              		
	              		// The member's tag name becomes the record key, mirroring
	              		// appendObjectElement, which writes keys as tag names.
	              		record.set(name, strValue);
	              	}	                                
        		}        		        		
	            break;
        	}

        	parserEvent = parser.next();
        }                
        
        if(baos != null){
        	baos.close();
        }
        
        } finally {
        	if(is != null){
        		is.close();
        	}

        	if(fileInputStream != null){
        		fileInputStream.close();
        	}
        }
        
        if( bResultError ) {
        	db = null;
        }
        
		return db;
	}
	
	/**
	 * camera, dvr 목록을 xml 형식으로 저장.
	 * @param doc	createXML 함수로부터 생성된 Document class[in]
	 * @param path	xml 형식 파일이 저장될 경로[in]
	 * @return	성공/실패 여부
	 */
	public boolean saveXML(Document doc, String path){	
		boolean bReault = false;
		
		if(doc != null && path != null) {			
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH counts from zero, hence the +1; the name ends in yyyyMMdd_HHmmss, so
			// two saves in the same second to one directory share a name.
			String date = String.format("%04d%02d%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH));
			String time = String.format("%02d%02d%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
			mPath = path + "/" + FILE_NAME_HEAD + date + "_" + time + FILE_NAME_EXT;
						
			TransformerFactory tFactory = TransformerFactory.newInstance();
			FileOutputStream fos = null;
			
			try {
				Transformer transformer = tFactory.newTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING , "UTF-8");
				transformer.setOutputProperty(OutputKeys.INDENT , "yes");

				DOMSource source = new DOMSource(doc);
				
				fos = new FileOutputStream(new File(mPath));
				StreamResult result = new StreamResult(fos);
				
				transformer.transform(source, result);	
				
				// Set only after the transform completes; a failure to close the stream later
				// resets it to false.
				bReault = true;
			} catch (TransformerException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						bReault = false;
					}
				}
			}	
			
			
		}
		
		return bReault; 
	}
	
	/**
	 * xml 파일을 검색
	 * @param context	Context class[in]
	 * @param directory	경로[in]
	 * @param db	TiveDataSet class[in/out]
	 */
	public void findXML(Context context, File directory, TiveDataSet db){
		// listFiles returns null when the argument is not a readable directory, in which case
		// nothing is added.
		File[] files = directory.listFiles();
		
		if( files != null ){
			int dataCount = 0;
			for(int i = 0; i < files.length; i++ ){
				// Reset for every entry so a directory or non-matching file never reuses the
				// previous file's count.
				dataCount = 0;
				if( files[i].isFile() ){
					String filePath = files[i].getAbsolutePath();
					String fileName = files[i].getName();	

					// Xml이고 지정된 FILE_NAME_HEAD 문자열로 시작할 경우
					if( filePath.endsWith(FILE_NAME_EXT) && fileName.startsWith(FILE_NAME_HEAD) ){
						try {
							// Errors reading one file are logged and leave its count at 0, so the
							// scan continues with the remaining files.
							dataCount = getCountWithCheckTiveXML(context, Uri.fromFile(files[i]));
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}	
					}
				}
				
				// 데이터 개수가 있다면 데이터 저장
				if( dataCount > 0 ){
                	TiveData data = db.createData();
                	data.set("_path", files[i].getAbsolutePath());
                	data.set("_directory", directory.getAbsolutePath());
                	data.set("_filename", files[i].getName());
                	data.set("_data_count", dataCount);
                	
	    			// hh is a 12-hour clock paired with the a marker, and EEEE is the full weekday
	    			// name, both in the default locale.
	    			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss EEEE");
	    			String strExportedDate = sdf.format(new Date(files[i].lastModified()));
	    			data.set("_exported_date", strExportedDate);
	    			db.addData(data);
				}				
			}			
		}
	}

	/**
	 * camera, dvr 목록을 Document에 Element로 추가
	 * @param doc	Document class[in]
	 * @param rootElm	최상위 부모 Element class[in]
	 * @param dataCount	camera, dvr 목록의 갯수[in]
	 * @param db	camera, dvr 목록 포함 DB class[in]
	 * @param isCrypto	암호화 여부[in]
	 */
	private void appendObjectElement(Document doc, Element rootElm, int dataCount, TiveDataSet db,  boolean isCrypto){
		Element objElm = null;
		
		for(int i = 0; i < dataCount; i++){
			TiveData data = db.getData(i);
			Object[] vKey = data.getKeySet();
			// Any type other than device or recorder falls back to a camera element.
			int objType = data.getSafeIntValue("_type");
			
			// 1: camera, 3: dvr
			if(objType == TiveConstant.OBJECT_TYPE_DEVICE ){
				objElm = doc.createElement(ELEMENT_CAMERA);
			} else if(objType == TiveConstant.OBJECT_TYPE_RECORDER ){
				objElm = doc.createElement(ELEMENT_DVR);
			} else {
				objElm = doc.createElement(ELEMENT_CAMERA);
			}				
			
			data = db.getData(i);
			vKey = data.getKeySet();
			for(int j = 0; j < vKey.length; j ++){
				String keyName = vKey[j].toString();
				String strValue = data.getSafeValue(keyName);
				
				// 암호화 설정시 문자열에 대한 암호화 수행
				if(isCrypto){
					try {
						strValue = mCrypto.encrypt(strValue);
					} catch (Exception e) {
						strValue = data.getSafeValue(keyName);
					}
				}
				
				// Key names become element names, so createElement rejects any key that is not a
				// valid XML name.
				Element memberElm = doc.createElement(keyName); 
				Text text = doc.createTextNode(strValue);
				memberElm.appendChild(text);	
				objElm.appendChild(memberElm);				
			}			
			
			rootElm.appendChild(objElm);
		}		
	}	
	
	/**
	 * xml 파일을 읽어서 camera, dvr 세팅 정보 목록의 개수를 알아냄
	 * @param context	Context class[in]
	 * @param uri	XML 파일 경로
	 * @return	camera, dvr 세팅 정보 목록의 개수
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private int getCountWithCheckTiveXML(Context context, Uri uri) throws XmlPullParserException, IOException{
		int dataCount = 0;
		InputStream is = null;	

		FileInputStream fileInputStream = null;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The file is opened from the URI's path, so only file-style URIs such as those from
		// Uri.fromFile work here.
		File fileToRead = new File(uri.getPath());
		 
      	try {
      		fileInputStream = new FileInputStream(fileToRead);
      		
      		int n = 0;    		
      		byte[] buffer = new byte[1024];
      		                
      		try {
      			do {
              		n = fileInputStream.read(buffer);
              		if (n > 0) {
              			baos.write(buffer, 0, n);
              		}
              	}while (n > 0);
      		} catch (IOException e) {
      		}
      		
      		is = new ByteArrayInputStream(baos.toByteArray());
      		fileInputStream.close();
      		
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw e;
		}	
        
		
		// Xml 분석
        XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
        parserCreator.setNamespaceAware(true);
        XmlPullParser parser = parserCreator.newPullParser();            
        parser.setInput(new InputStreamReader(is));         
 
        String name = "";
        
		boolean bSuccess = false;
        int parserEvent = parser.getEventType();
        
        while (parserEvent != XmlPullParser.END_DOCUMENT) {
        	// Parsing stops at the first event after the root start tag; the records themselves
        	// are never read.
        	if(bSuccess) {
        		break;
        	}
        	
        	switch (parserEvent) {
        	case XmlPullParser.START_TAG:
        		name = parser.getName();
        		if (name.equals(ELEMENT_ROOT)) {
        			// 지정된 Tag가 있다면 성공
        			bSuccess = true;
                    int count = parser.getAttributeCount();
                    for (int i=0; i<count; i++) {
                    	String attrName = parser.getAttributeName(i);
                    	if(attrName.equals(ATTR_CAMERA_COUNT)){
                    		// Only the count attribute is read; the loop stops once it is found.
                    		dataCount = Tive.toInt(parser.getAttributeValue(i));
                    		break;
                    	}
                    }
                }
	            break;
        	}
        	parserEvent = parser.next();
        }   
        
        if(baos != null){
        	baos.close();
        }
        
        if(is != null){
        	is.close();
        }   
        
        if(fileInputStream != null){
        	fileInputStream.close();
        }
        
        // 0 when the root or its count attribute is absent, which findXML treats as not an export
        // file.
        return dataCount;
	}	
}
