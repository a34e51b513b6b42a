package jp.co.telranex.util.math;

/**
 * 二分法で任意の関数の根を求めるためのクラス
 */
public class Bisection
{
	
	public static final int MIN_X_RETURN=0;
	public static final int EXCEPTION_THROW=1;
	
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
	 * 点a,bは同符号か
	 * @param a
	 * @param b
	 * @return 真：同符号、偽：異符号
	 */
	private static boolean isSameSign(double a,double b)
	{
		// Zero counts as non-positive, so a value of 0 matches any negative value.
		return(a>0)==(b>0);
	}
	
	/**
	 * 関数の区間[a,b]内での根を求める
	 * @param f 関数
	 * @param a 始点
	 * @param b 終点
	 * @param tol 誤差の閾値（絶対値）
	 * @return 根
	 * @throws UtilMathException 
	 */
	public static double solve(Function f, double a, double b, double step, double tol, int m,int mode,double eps) throws UtilMathException
	{
		boolean sts=true;
		double minf=0d,minx=0d;
		
		// 入力チェック
		if (tol < 0) tol = 0;
		
		// 区間の整列
		if (b < a) {
			double swap = a;
			a = b;
			b = swap;
		}
		
		// 点aでの関数値をチェック
		double fa = f.of(a);
		if (fa == 0.0) return a;
		
		// 点bでの関数値をチェック
		double fb= f.of(b);
		if (fb==0.0) return b;

		// The larger of the two end values seeds minf. Later steps replace it only with a value of
		// smaller magnitude.
		if (fa>fb){
			minf=fa; minx=a;
		}else{
			minf=fb; minx=b;
		}
		
		// 両端が同符号の場合、符号が変わるまで区間をstepずつ狭める
		if (isSameSign(fa, fb)){
			// Parameter m picks the end that moves: EXCEPTION_THROW walks a up by step, any other
			// value walks b down.
			if (m==EXCEPTION_THROW){
				a+=step;			
			}else{
				b-=step;
			}
			while(true){
				
				if (m==EXCEPTION_THROW){
					fa=f.of(a);
					if (Math.abs(fa)<Math.abs(minf)){
						minf=fa; minx=a;
					}
				}else{
					fb=f.of(b);
					if (Math.abs(fb)<Math.abs(minf)){
						minf=fb; minx=b;
					}
				}
				// The interval has collapsed without a sign change, so the search ends as a
				// failure.
				if (b<=a){
					sts=false;
					break;
				}

				if (isSameSign(fa, fb)){
					if (m==EXCEPTION_THROW){
						a+=step;			
					}else{
						b-=step;
					}
				}else{
					sts=true;
					break;				
				}
			}
			if (sts==false){
				if (mode==EXCEPTION_THROW)
					throw new UtilMathException(1002, "区間の両端で関数値が同負号です。"+a+":"+b,new Exception());
				else{
					// In the non-throwing mode, the closest point is returned only if its value
					// lies between 0 and eps inclusive.
					if (minf<0){
						throw new UtilMathException(1002, "区間の両端で関数値が同負号です。"+a+":"+b,new Exception());					
					}else if (minf>eps){		// 正値であってもepsより大きな値の場合は返却しない
						throw new UtilMathException(1002, "区間の両端で関数値が同負号です。"+a+":"+b,new Exception());					
					}else{
						return minx;
					}
				}
			}
		}
		
		// 二分法
		// Convergence depends on tol. With tol 0 the loop ends only when the midpoint equals an
		// end in double precision or hits an exact zero.
		while(true) {
			// 中点を求める
			double x =(a+b)/2;
			
			// 収束判定：誤差が規定値以下の場合、終了
			if (x-a<=tol || b-x<=tol) return x;

			// 点xでの関数値
			double fx = f.of(x);
			if (fx == 0) return x;
			
			// 符号が同じなら次ステップは[x,b]に進み
			// 符号が異なるなら次ステップは[a,x]に進む
			if (isSameSign(fx, fa)) {
				a=x;
				fa=fx;
			} else {
				b=x;
				fb=fx;
			}
		}
	}
}
