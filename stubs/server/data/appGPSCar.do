{"body":{"results":[{"chepai":"京A12345","status":"熄火","obdtime":"2026-01-01 08:00:00","cflag":"1","lat":39.9077,"lon":116.4348,"direction":90}]}}
