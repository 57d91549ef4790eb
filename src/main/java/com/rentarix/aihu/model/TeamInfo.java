/*
 * Team record with eight String fields under an @ATable name of team_info. teamHead is the only
 * field with a setter; the others are only read through getters.
 */
package com.rentarix.aihu.model;

import com.rentarix.aihu.db.database.annotate.AId;
import com.rentarix.aihu.db.database.annotate.ATable;
import com.rentarix.aihu.util.annotate.DataName;

@ATable(name = "team_info")
public class TeamInfo extends Role {
	@DataName(name = "leaderVoip") private String creatorVoip;
	private String groupId;
	@AId private String id;
	private String serviceStatus;
	private String teamDetail;
	private String teamHead;
	private String teamName;
	private String wechatQrCode;

	public String getCreatorVoip() {
		return creatorVoip;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getId() {
		return id;
	}

	public String getServiceStatus() {
		return serviceStatus;
	}

	public String getTeamDetail() {
		return teamDetail;
	}

	public String getTeamHead() {
		return teamHead;
	}

	public void setTeamHead(String teamHead) {
		this.teamHead = teamHead;
	}

	public String getTeamName() {
		return teamName;
	}

	public String getWechatQrCode() {
		return wechatQrCode;
	}
}
