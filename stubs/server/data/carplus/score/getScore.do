{"body":{"todayScore":120,"totalScore":12800,"hisScore":12680,"money":128,"driveScore":86}}
