{"rows":[{"URL":"/upload/ad_first_1.png"}]}
