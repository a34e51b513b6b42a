package jp.co.telranex.util.math;

import java.util.Random;

import jp.co.telranex.util.common.CmnLog;

/**
 * 逐次近似法で任意の関数の根を求めるためのクラス
 */
public class GoalSeeking
{
	public static final double EPS=1.0E-4;
	
	public static final int PLUS_DIRECTION=0;
	public static final int MINUS_DIRECTION=1;
	
	public static Random rand;
	
	/**
	 * 関数のインターフェース
	 *
	 */
	public interface Function
	{
		/**
		 * 点xの関数値
		 * @param x
		 * @return 関数値
		 * @throws UtilMathException 
		 */
		public double of(double x) throws UtilMathException;
	}

	/**
	 * 関数の近似値を求める
	 * @param f 関数
	 * @param s 始点
	 * @param t 目標値
	 * @param d 探索方向
	 * @param loop 最大試行回数
	 * @return 根
	 * @throws UtilMathException 
	 */
	public static double solve(Function f, double s, double t, int d, int loop) throws UtilMathException{
		double ans=0d;
		
		double y0=f.of(s),x0=s;
		// The fixed seed makes every call try the same random step sequence, so results can be
		// repeated.
		rand=new Random(123);
		
		// Trial points are cut to 2 decimals, for example 1.239 becomes 1.23.
		double p_x=roundDown(s+1d),m_x=roundDown(s-1d);
		ans=d == PLUS_DIRECTION ? p_x:m_x;
		double y1=f.of(ans);
		// On a tie nearValue returns 1, so the moved point is kept.
		if (nearValue(t, s, y0, ans, y1)==0){
			x0=s;
		}else{	
			x0=ans;
			y0=y1;
		}
		int i=0;
		for(i=0;i<loop;i++){
			double r=getRatio();
			 p_x=roundDown(ans+r);
			 m_x=roundDown(ans-r);
			double p_y=f.of(p_x);	
			double m_y=f.of(m_x);
			// x0 and y0 track the best point seen so far. ans only follows the better of the two
			// trial points.
			if (nearValue(t, p_x, p_y, m_x, m_y)==0){
				ans=p_x;
				if (nearValue(t, x0, y0, p_x, p_y)==1){
					x0=p_x;
					y0=p_y;
				}
			}else{
				ans=m_x;
				if (nearValue(t, x0, y0, m_x, m_y)==1){
					x0=m_x;
					y0=m_y;
				}
			}
			
			if (fin(t,y0)==true)
				break;
		}
		if (fin(t,y0)==false){			// 収束しなかった
			CmnLog.debug("ABCDEFG",x0+":"+y0);
			// If the loop does not converge, misses from the target of at least EPS and at most
			// 0.05 are still returned.
			if (y0-t<EPS)
				throw new UtilMathException(1002, "値が収束しませんでした。",new Exception());
			else if(y0-t>0.05){
				throw new UtilMathException(1002, "値が収束しませんでした。",new Exception());
			}
		}
		CmnLog.debug("ABCDEFG", "#"+(i+1)+"回で収束しました。"+":"+x0+":"+y0);
		// The result is cut to 5 decimals, for example 0.123456 becomes 0.12345.
		return Math.floor((x0*100000)+0.000001)/100000;
	}
	
	/**
	 * 丸める
	 * @param x
	 * @return
	 */
	private static double roundDown(double x){
		return Math.floor((x*100)+0.00001)/100;
	}
	
	/**
	 * 収束判定、yとtの差がEPS以内
	 * @param t
	 * @param y
	 * @return
	 */
	private static boolean fin(double t,double y){
		double a1=y+(-1d*t);
		return (Math.abs(a1)<=EPS);
	}

	/**
	 * tに近いのはどっち？y1なら0、y2なら１
	 * @param t
	 * @return
	 */
	private static int nearValue(double t,double x1,double y1,double x2,double y2){
		
		double a1=y1+(-1d*t),a2=y2+(-1d*t);

		if (	Math.abs(a1) <Math.abs(a2)
			)
		 return 0;
		
		return 1;
	}
	
	/**
	 * 0～1のランダムな比率を返す
	 * @return
	 */
	private static double getRatio(){
		return rand.nextDouble();
	}
}
