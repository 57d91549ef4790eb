/*
 * Estimates the playing length of an AMR voice file by stepping through its frame headers and
 * counting 20 ms per frame; calculateVoiceTime turns that into whole seconds.
 */
package com.rentarix.aihu.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class CalcUtil {
  /**
   * Returns 0 for a missing file or an IOException; integer division drops the fraction, so 1990
   * ms gives 1.
   */
  public static int calculateVoiceTime(String voicePath){
    File voiceFie = new File(voicePath);
    if (!voiceFie.exists()){
      return 0;
    }
    try{
      return (int)getAmrDuration(voiceFie)/1000;
    } catch (IOException e){
      e.printStackTrace();
    }
    return 0;
  }
  /**
   * 取amr文件的播放时长，根据每帧数据的不同长度计算所有帧长度加总得到，每帧长度有改变的可能性。
   */
public static long getAmrDuration(File file)throws IOException{
  //amr格式，每帧档头的数据长度
  int[] packedSize = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};
  long duration = -1;
  int length = 0;
  RandomAccessFile randomAccessFile = null;
  try{
    randomAccessFile = new RandomAccessFile(file,"rw");
    long fileLength = file.length();
    long position = 6;
    byte[] frameHeader = new byte[1];
    while(position <= fileLength){
      randomAccessFile.seek(position);
      //读取每帧的数据大小
      if(randomAccessFile.read(frameHeader,0,1) != 1){
        duration = fileLength > 0 ? ((fileLength - 6) / 650) : 0;
        break;
      }
      //计算帧数
      int frameData = (frameHeader[0] >> 3) & 0x0f;
      position += packedSize[frameData]+1;
      length++;
    }
  } finally {
    if (randomAccessFile != null) {
      randomAccessFile.close();
    }
  }

  //每帧20毫秒
  duration = duration+length * 20;
  return duration;
}
}
