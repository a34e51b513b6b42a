/*
 * Fits a polynomial to sample points by least squares. calc builds the normal equations in the
 * 1-based arrays from createWork, solves them by Gaussian elimination with partial pivoting and
 * back substitution, and returns the coefficients as BigDecimal values. Each call overwrites the
 * arrays.
 */
package jp.co.telranex.util.math;

import java.math.BigDecimal;
import java.util.Vector;

/**
 * ガウス消去法による最小二乗法回帰式
 *
 */
public class Lsm{
	
	double[][] a;
	double[] af;
	double[] f;
	
	Vector<BigDecimal> aF=new Vector<BigDecimal>();
	
	/**
	 * ワークエリア
	 * @param order
	 */
	public void createWork(int order){
		a=new double[order+1][order+1];
		f=new double[order+1];
		af=new double[order+1];
	}
	
	/**
	 * 計算
	 * @param order
	 * @param sample_x
	 * @param sample_y
	 * @return 係数リスト
	 */
	public Vector calc(int order,Vector sample_x,Vector sample_y){
		int n=order;
		// A fit through k points has degree at most k-1, so the order is capped; for example,
		// order 3 with 2 samples gives n=1, a line.
		if (n>=sample_x.size()) n=sample_x.size()-1;
		int nn=n+1;
		
		// 添字は1からnnまで使う
		createWork(nn);

		//初期化
		for(int i=1;i<=nn;i++){
			for(int j=1;j<=nn;j++){
				a[i][j]=0;
				for(int k=0;k<sample_x.size();k++){
					double x=((BigDecimal)sample_x.get(k)).doubleValue();
					// Row i pairs with power n-i+1, so row 1 holds the highest degree and row nn
					// the constant; for n=1, a[1][1]=Σx², a[1][2]=Σx and a[2][2] is the sample
					// count. Samples must be BigDecimal or the cast fails.
					a[i][j]=a[i][j]+Math.pow(x, ((n-i)+1))*Math.pow(x, ((n-j)+1));
				}
			}
			f[i]=0;
			for(int k=0;k<sample_x.size();k++){
				double x=((BigDecimal)sample_x.get(k)).doubleValue();
				double y=((BigDecimal)sample_y.get(k)).doubleValue();
				f[i]=f[i]+Math.pow(x, (n-i)+1)*y;
			}
		}
		
		// ガウス法による（係数のみの）行列の変形
        for(int k=1;k<=nn-1;k++){
        	//主要項要素探査
        	double w=Math.abs(a[k][k]);
        	int iw=k;
        	for(int i=k+1;i<=nn;i++){
        		if (w<Math.abs(a[i][k])){
        			iw=i;
        			w=Math.abs(a[i][k]);
        		}
        	}
        	//部分枢軸選択(k)
        	if(iw!=k){
            	// Columns left of k count as already eliminated, so the swap starts at k, and f is
            	// swapped along with the row.
            	for(int j=k;j<=nn;j++){
            		double aa=a[k][j];
            		double bb=a[iw][j];
            		a[k][j]=bb;
            		a[iw][j]=aa;
            	}
            	double aa=f[k];
        		double bb=f[iw];
        		f[k]=bb;
        		f[iw]=aa;
        	}
        	//前方消去(k)
        	double p=a[k][k];
        	for(int i=k+1;i<=nn;i++){
        		double q=a[i][k]/p;
        		// a[i][k] is not zeroed, but back substitution reads only columns right of the
        		// diagonal.
        		for(int j=k+1;j<=nn;j++){
        			a[i][j]=a[i][j]-q*a[k][j];
        		}
        		f[i]=f[i]-q*f[k];
        	}
        }
        
        //後退代入
        af[nn]=f[nn]/a[nn][nn];
        for(int i=1;i<=nn-1;i++){
        	int i_tmp=(nn-i);
        	double w=f[i_tmp];
        	for(int j=i_tmp+1;j<=nn;j++){
        		w=w-a[i_tmp][j]*af[j];
        	}
        	af[i_tmp]=w/a[i_tmp][i_tmp];
        }

        for(int i=1;i<=nn;i++){
        	//行列の出力
        	for(int j=1;j<=nn;j++){
        		System.out.println("a["+i+"]"+"["+j+"]="+a[i][j]);
        	}
        }
        // Index 0 is never solved and stays 0. The list holds nn+1 values, with coefficients from
        // highest degree down starting at index 1.
        // 計算ごとに新しいリストで返す
        aF=new Vector<BigDecimal>();
        for(int i=0;i<=nn;i++){
        	aF.add(new BigDecimal(af[i]));
        }
        return aF;
	}
}
