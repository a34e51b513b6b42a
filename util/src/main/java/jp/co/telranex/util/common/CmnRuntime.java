package jp.co.telranex.util.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 実行時に利用するユーティリティクラス
 */
public class CmnRuntime {

  /**
   * 外部プログラムを実行する
   * @param obj 出力メッセージ用オブジェクト
   * @param cmd 外部プログラム実行コマンド文字列
   * @return 実行プログラムのステータスコード
   * @exception Exception 外部プログラム実行時の例外
   */
  public static int execChild(Object obj,String cmd) throws Exception{
    int nExit;
    CmnLog.debug(obj,"execute command:"+cmd);
    // The string is split on whitespace, so arguments that contain spaces cannot be passed as one.
    Process proc=new ProcessBuilder(CmnString.getStringToken(cmd,null)).redirectErrorStream(true).start();
    // Standard output, with standard error joined to it, must be drained before waitFor, or a
    // child that fills its pipe buffer blocks forever.
    BufferedReader br=new BufferedReader(new InputStreamReader(proc.getInputStream()));
    while (true) {
      String line=br.readLine();
      if (line == null) break;
      CmnLog.debug(obj,"exec:"+line);
    }
    nExit=proc.waitFor();
    // A non-zero exit status is thrown, so a normal return always yields 0.
    if (nExit != 0){
      throw new IllegalStatusException("abnormal end. status="+nExit+" cmd="+cmd);
    }
    CmnLog.debug(obj,"status:"+nExit);
    return nExit;
  }
}
