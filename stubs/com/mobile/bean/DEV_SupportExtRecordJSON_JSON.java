// Stands in for the device SDK's bean of the SupportExtRecord ability.
package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DEV_SupportExtRecordJSON_JSON {
	@JSONField(name = "AbilityPram")
	private String abilityPram;

	public String getAbilityPram() {
		return abilityPram;
	}

	public void setAbilityPram(String abilityPram) {
		this.abilityPram = abilityPram;
	}
}
