/*
 * Read-only ids for a car's brand, series and model, with no names attached.
 */
package cn.velnorex.mobile.owner.model;

/** 车辆的品牌、车系、车型 */
public class CarInfoVO {
	private String brandId;
	private String seriesId;
	private String modelId;
	public String getBrandId() { return brandId; }
	public String getSeriesId() { return seriesId; }
	public String getModelId() { return modelId; }
}
