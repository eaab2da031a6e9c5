-- Sync of object type 20012 (ads): rows for the app's store "advtstore" (id, data, access),
-- data being the ad as JSON {AdvertiserID, LinkURL, Image1..Image4}.
-- First column: VERSION; then the values in that order, the first being the instance id.
SELECT version, id,
	CAST(JSON_OBJECT('AdvertiserID': advertiser_id, 'LinkURL': link_url, 'Image1': image1, 'Image2': image2,
		'Image3': image3, 'Image4': image4) AS VARCHAR) AS data,
	0 AS access
FROM ad
