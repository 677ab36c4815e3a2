/*
 * Lets an action read one file and write its result through a temporary file beside the target,
 * then swap that file into place. prepare resolves the input and output paths from a result-set
 * row, and initInput and initOuput open the streams. finalizeOutput closes both streams, deletes
 * any existing target and renames the temporary file onto it.
 */
package com.zenriza.engine.actionCodes.utils;

import com.zenriza.engine.action.common.ActionCodeTypeI;
import com.drarara.xdi.engine.common.exceptions.EngineExceptionI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.ResultSet;

public class InOutTemporaryFile {

	File inFile;
	File outFile;
	File temporaryFile;
	InputStream inputStream;
	OutputStream outputStream;
	
	ActionCodeTypeI action;
	public InOutTemporaryFile(ActionCodeTypeI action) {
		this.action=action;
	}
	
	public void prepare(ResultSet sourceRSet) throws FileNotFoundException, EngineExceptionI{

		// Initialize source and target file
		String inputFile= action.getLocalStringBindedParameter(sourceRSet, Constant.PARAM_IN_FILE_NAME);
		if (inputFile.startsWith("<tempDir>")){ //$NON-NLS-1$
			String  tempFolder= action.getStringParameter(action.runtimeContext.VAR_PREFIXE+Constant.VAR_CORE_TEMPORARY_FOLDER);
			File tempFolderFile = new File(tempFolder);
			if (!tempFolderFile.exists()){
				tempFolderFile.mkdirs();
			}
			// "<tempDir>" is nine characters, so substring(9) keeps the rest: "<tempDir>a.csv"
			// with folder /tmp/w gives /tmp/w/a.csv. The folder is created first if absent.
			inputFile=tempFolderFile+"/"+inputFile.substring(9); //$NON-NLS-1$
		}
		inFile=new File(inputFile);
		
		// The output name defaults to the input name, so without OUT_FILE_NAME the result replaces
		// the input file.
		String outputFile=action.getLocalStringBindedParameter(sourceRSet, Constant.PARAM_OUT_FILE_NAME, inputFile);
		if (outputFile.startsWith("<tempDir>")){ //$NON-NLS-1$
			String  tempFolder= action.getStringParameter(action.runtimeContext.VAR_PREFIXE+Constant.VAR_CORE_TEMPORARY_FOLDER);
			File tempFolderFile = new File(tempFolder);
			if (!tempFolderFile.exists()){
				tempFolderFile.mkdirs();
			}
			outputFile=tempFolder+"/"+outputFile.substring(9); //$NON-NLS-1$
		}
		// The temporary file is named from the current milliseconds, ".temp." and the target name
		// (e.g. 1234.temp.out.xml) and placed in the target's directory. With no parent directory,
		// the name is taken relative to the working directory.
		outFile=new File(outputFile);	
		
		// use a temporary file to avoid problems if target file is the source file or the target file if being used
		temporaryFile=new File(outFile.getParentFile(), String.valueOf(System.currentTimeMillis())+".temp."+outFile.getName());
	}
	public void initInput() throws FileNotFoundException{
		inputStream= new FileInputStream (inFile);
	}
	public InputStream getInputStream(){
		return inputStream;
	}
	public OutputStream getOutputStream(){
		return outputStream;
	}
	public void initOuput() throws FileNotFoundException{
		outputStream=new FileOutputStream(temporaryFile);		
	}
	/**
	 * Nothing is moved unless a temporary file exists, and both fields are cleared after a move,
	 * so a second call only closes.
	 */
	public void finalizeOutput() throws IOException, EngineExceptionI{
		close();
		// Replace original file by the updated file
		if (temporaryFile!=null && temporaryFile.exists()){
			if (outFile.exists()){
				if (outFile.delete()==false){
					throw new EngineExceptionI(Messages.getString("InOutTemporaryFile.0")+outFile.getAbsolutePath()); //$NON-NLS-1$
				}
			}
			// A failed rename is reported with the temporary file that still holds the output.
			if (temporaryFile.renameTo(outFile)==false){
				throw new EngineExceptionI(Messages.getString("InOutTemporaryFile.0")+outFile.getAbsolutePath()+Messages.getString("InOutTemporaryFile.1")+temporaryFile.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
			}
			outFile=null;
			temporaryFile=null;
		}
	}
	public void close () throws IOException{
		// The finally block closes the output even when closing the input throws; fields are
		// nulled so a repeated close does nothing.
		try{
			if (inputStream!=null){
				inputStream.close();
				inputStream=null;
			}			
		}finally{
			if (outputStream!=null){
				outputStream.close();
				outputStream=null;
			}
		}
	}
	public File getTemporaryFile(){
		return this.temporaryFile;
	}
}
