/*
 * Splits a flat list of goods categories into levels by parent id, treating a parent id of "0" as
 * a top-level category. One method returns the top-level categories and the other returns the
 * children of a given top-level one.
 */
package cn.velnorex.mobile.owner.model;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明  商品分类的帮助类
 */
public class GoodsCategoryVOHelper {
	private static final String TAG = "GoodsCategoryVO";
	/**
	 * 寻找某个主类型下的子分类
	 * @param goodsCategoryVOList
	 * @param mainType
	 * @return
	 */
	public static List<GoodsCategoryVO> getGoodsList(GoodsCategoryVO mainType,List<GoodsCategoryVO> goodsCategoryVOList) {
		List<GoodsCategoryVO> data = new ArrayList<>();
		// A category whose parent id is not "0" is rejected and the caller gets null, not an empty
		// list.
		if(!"0".equals(mainType.getpId())){
			Log.d(TAG, "参数有误，不是主类型");
			data = null;
		}else{
			for (GoodsCategoryVO goodsCategoryVO : goodsCategoryVOList) {
				// Children match when their parent id equals the main type's id; each child must
				// have a non-null parent id or this call throws.
				if(goodsCategoryVO.getpId().equals(mainType.getId())){
					data.add(goodsCategoryVO);
				}
			}
		}
		return data;
	}
	
	/**
	 * 得到一级所有的分类
	 * @param goodsCategoryVOList
	 * @return
	 */
	public static List<GoodsCategoryVO> getAllGoodsList(List<GoodsCategoryVO> goodsCategoryVOList) {
		List<GoodsCategoryVO> data = new ArrayList<>();
			for (GoodsCategoryVO goodsCategoryVO : goodsCategoryVOList) {
				// Comparing from the literal lets categories with a null parent id be skipped
				// rather than throw.
				if("0".equals(goodsCategoryVO.getpId())){
					data.add(goodsCategoryVO);
				}
			}
		return data;
	}


}
