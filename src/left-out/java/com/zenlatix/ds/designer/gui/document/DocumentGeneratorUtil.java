/*
 * Shared static helpers for document generation. They format timestamps with a localized pattern
 * and print the project's author details as an HTML table. They also generate the custom logic
 * palette's document by creating that palette through a factory loaded by reflection, then asking
 * it for an OptionalDocumentGenerator.
 */
package com.zenlatix.ds.designer.gui.document;

import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.ClientContainerModel;

import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ドキュメント生成用のユーティリティクラス
 * 
 */
class DocumentGeneratorUtil
{
	/**
	 * The pattern is read from the message resources once, and this single formatter is shared by
	 * every toDisplayString call.
	 */
	private static final SimpleDateFormat DATE_TIME_FORMAT = 
		new SimpleDateFormat(Messages.getString("DocumentGeneratorUtil.DateTimeFormat")); 
	
	/**
	 * 日付時刻情報を表示用文字列に変換する
	 */
	static String toDisplayString(long timestamp)
	{
		return DATE_TIME_FORMAT.format(new Date(timestamp));
	}
	
	/**
	 * プロジェクトの著者情報をドキュメント出力する
	 */
	static void printProjectAuthorInfo(ProjectModel project,PrintWriter pw) throws Exception
	{
		String companyName = project.getSpecCompanyName();
		String projectName = project.getSpecProjectName();
		String authorName = project.getSpecAuthorName();
		// If all three values are null or "", nothing is written, not even the heading.
		if (isEmpty(companyName) && isEmpty(projectName) && isEmpty(authorName)) {
			// 1項目以上記入すれば、著者情報は出力される
			return;
		}
		
		pw.println(Messages.getString("DocumentGeneratorUtil.AuthorInfo")); //$NON-NLS-1$
		pw.println("<table border=\"0\">"); //$NON-NLS-1$
		if (!isEmpty(companyName)) {
			// Each row is the localized label text, then the raw value, then the closing cell and
			// row tags. A row is written only for a non-empty value.
			pw.println(Messages.getString("DocumentGeneratorUtil.CompanyName") + companyName + "</td></tr>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!isEmpty(projectName)) {
			pw.println(Messages.getString("DocumentGeneratorUtil.ProjectName") + projectName + "</td></tr>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!isEmpty(authorName)) {
			pw.println(Messages.getString("DocumentGeneratorUtil.AuthorName") + authorName + "</td></tr>"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		pw.println("</table>"); //$NON-NLS-1$
	}
	
	/**
	 * Only null and "" count as empty. A string of spaces, such as " ", counts as filled in and
	 * gets its own table row.
	 */
	private static boolean isEmpty(String str)
	{
		if (str == null) {
			return true;
		}
		if (str.equals("")) {
			return true;
		} 
		return false;
	}
	
	static void printCustomLogicDocument(ProjectModel project,Services services,
		String baseDir,PrintWriter pw) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, 
		InvocationTargetException, Exception
	{
		// Factory経由でカスタムロジックパレットを明示的に生成
		Class factoryClass = Class.forName("com.zenlatix.ds.mapper.designer.factory2.CustomLogicPaletteFactory");
		Method method = factoryClass.getMethod("create",new Class[] { ProjectModel.class });
		// The factory's create is called with the project before the palette is read from it on
		// the next line.
		method.invoke(factoryClass,new Object[] { project });
			
		ClientContainerModel palette = (ClientContainerModel) project.getCustomLogicPalette(); 
		OptionalDocumentGenerator generator = (OptionalDocumentGenerator)
			palette.getAdapter(OptionalDocumentGenerator.class);
		// Order matters here: the generator is initialized with services, then writes capture
		// images under baseDir, and only then writes the document to pw.
		generator.init(services);
		generator.createCaptureImages(baseDir);
		generator.createDocument(pw);
	}
}
